/*
 * Wraps the media header layout, holding only its ConstraintLayout root with no child views. bind
 * does no id lookups: it rejects a null root and casts anything else, so any View that is a
 * ConstraintLayout binds regardless of its children.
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

public final class ViewholderMediaItemHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public static ViewholderMediaItemHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderMediaItemHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is left to addView below so that the inflater returns the layout root for bind.
    View root = inflater.inflate(R.layout.viewholder_media_item_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ViewholderMediaItemHeaderBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static ViewholderMediaItemHeaderBinding bind(@NonNull View rootView) {
    // Casting null would succeed silently, so this check keeps a null root out of the holder and
    // names the argument in the exception.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewholderMediaItemHeaderBinding((ConstraintLayout) rootView);
  }
}
