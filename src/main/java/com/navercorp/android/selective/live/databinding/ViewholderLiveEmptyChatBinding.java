/*
 * Wraps the viewholder_live_empty_chat layout and exposes only its ConstraintLayout root, with no
 * child views bound. inflate always delegates to bind, which checks the root for null and casts
 * it.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;

public final class ViewholderLiveEmptyChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ViewholderLiveEmptyChatBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderLiveEmptyChatBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderLiveEmptyChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params based on parent.
    // addView runs only when asked, and then it needs a non-null parent.
    View root = inflater.inflate(R.layout.viewholder_live_empty_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderLiveEmptyChatBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the layout root is not a ConstraintLayout.
    return new ViewholderLiveEmptyChatBinding((ConstraintLayout) rootView);
  }
}
