/*
 * Wraps a layout whose binding exposes nothing but its root, a ConstraintLayout. The binding is
 * obtained by inflating the layout resource or by passing an existing view to bind.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;

public final class LayoutShoppingLiveViewerShortClipRelatedLiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  private LayoutShoppingLiveViewerShortClipRelatedLiveBinding(
      @NonNull ConstraintLayout root) {
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerShortClipRelatedLiveBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, the view is added to parent after inflation, so parent must then
   * be non-null.
   */
  @NonNull
  public static LayoutShoppingLiveViewerShortClipRelatedLiveBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.L2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerShortClipRelatedLiveBinding bind(
      @NonNull View rootView) {
    // The annotation does not stop a null at runtime, and casting null succeeds. Without this
    // check, a binding with a null root could be created.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails here with ClassCastException.
    return new LayoutShoppingLiveViewerShortClipRelatedLiveBinding((ConstraintLayout) rootView);
  }
}
