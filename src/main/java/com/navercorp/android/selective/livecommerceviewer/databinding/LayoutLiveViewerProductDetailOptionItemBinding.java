/*
 * Binds a layout from R.layout.R0 whose root is itself a TextView. No child lookup happens, so
 * labelText and the root are the same object.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;

public final class LayoutLiveViewerProductDetailOptionItemBinding implements ViewBinding {
  @NonNull
  private final TextView root;

  @NonNull
  public final TextView labelText;

  private LayoutLiveViewerProductDetailOptionItemBinding(@NonNull TextView rootView,
      @NonNull TextView labelText) {
    this.root = rootView;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return root;
  }

  @NonNull
  public static LayoutLiveViewerProductDetailOptionItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveViewerProductDetailOptionItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Returns the inflated TextView because attach is false. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.R0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails only when rootView is null, which is rejected before the cast, or when rootView is not a
   * TextView, which throws ClassCastException.
   */
  @NonNull
  public static LayoutLiveViewerProductDetailOptionItemBinding bind(
      @NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // labelText is rootView itself, so getRoot() and labelText return the same view.
    TextView labelText = (TextView) rootView;

    return new LayoutLiveViewerProductDetailOptionItemBinding((TextView) rootView, labelText);
  }
}
