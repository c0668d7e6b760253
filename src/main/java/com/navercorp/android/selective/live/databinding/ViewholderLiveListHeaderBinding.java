/*
 * Wraps the viewholder_live_list_header layout, keeping only its root as a plain View and binding
 * no children. inflate produces the view and passes it to bind, whose single check is that the
 * root is non-null.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;

public final class ViewholderLiveListHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ViewholderLiveListHeaderBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderLiveListHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderLiveListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater only takes layout params from parent. The optional
    // addView below needs parent to be non-null.
    View root = inflater.inflate(R.layout.viewholder_live_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderLiveListHeaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is stored as a View, so a root of any type binds without a cast.
    return new ViewholderLiveListHeaderBinding(rootView);
  }
}
