/*
 * Wraps the tooltip layout R.layout.c2, whose root view is itself the
 * ShoppingLiveViewerToolTipView. For that reason rootView and toolTipView refer to the same
 * object. inflate builds the tree and hands the root to bind, which does no child lookups; it only
 * checks for null and casts.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.tooltip.ShoppingLiveViewerToolTipView;

import androidx.viewbinding.ViewBinding;

public final class LayoutShoppingLiveViewerRelatedLiveToolTipBinding implements ViewBinding {
  @NonNull
  private final ShoppingLiveViewerToolTipView rootView;

  @NonNull
  public final ShoppingLiveViewerToolTipView toolTipView;

  private LayoutShoppingLiveViewerRelatedLiveToolTipBinding(
      @NonNull ShoppingLiveViewerToolTipView rootView,
      @NonNull ShoppingLiveViewerToolTipView toolTipView) {
    this.rootView = rootView;
    this.toolTipView = toolTipView;
  }

  @Override
  @NonNull
  public ShoppingLiveViewerToolTipView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerRelatedLiveToolTipBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRelatedLiveToolTipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; parent must be non-null
    // whenever attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.c2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRelatedLiveToolTipBinding bind(
      @NonNull View rootView) {
    // A caller can ignore the annotation, and casting null does not fail in Java, so without this
    // check a binding with null fields would be built.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is any other view type; this one object then
    // fills both fields.
    ShoppingLiveViewerToolTipView toolTipView = (ShoppingLiveViewerToolTipView) rootView;

    return new LayoutShoppingLiveViewerRelatedLiveToolTipBinding((ShoppingLiveViewerToolTipView) rootView, toolTipView);
  }
}
