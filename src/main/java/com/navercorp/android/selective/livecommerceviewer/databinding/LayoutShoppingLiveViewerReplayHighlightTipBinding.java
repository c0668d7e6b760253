/*
 * Wraps the highlight tooltip layout R.layout.e2, whose root view is the
 * ShoppingLiveViewerToolTipView itself. As a result, rootView and tooltipView hold the same
 * object. inflate creates the tree and passes its root to bind, which looks up no children and
 * only checks the root for null and casts it.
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

public final class LayoutShoppingLiveViewerReplayHighlightTipBinding implements ViewBinding {
  @NonNull
  private final ShoppingLiveViewerToolTipView rootView;

  @NonNull
  public final ShoppingLiveViewerToolTipView tooltipView;

  private LayoutShoppingLiveViewerReplayHighlightTipBinding(
      @NonNull ShoppingLiveViewerToolTipView rootView,
      @NonNull ShoppingLiveViewerToolTipView tooltipView) {
    this.rootView = rootView;
    this.tooltipView = tooltipView;
  }

  @Override
  @NonNull
  public ShoppingLiveViewerToolTipView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerReplayHighlightTipBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerReplayHighlightTipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params here because attachToRoot is false; attaching follows
    // on request, so a null parent is allowed only when attachToParent is false.
    View root = inflater.inflate(R.layout.e2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerReplayHighlightTipBinding bind(
      @NonNull View rootView) {
    // The check is needed because a null cast succeeds silently in Java; without it, the binding
    // would hold two null fields despite the annotations.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the only type check; a root that is not a ShoppingLiveViewerToolTipView throws
    // ClassCastException here.
    ShoppingLiveViewerToolTipView tooltipView = (ShoppingLiveViewerToolTipView) rootView;

    return new LayoutShoppingLiveViewerReplayHighlightTipBinding((ShoppingLiveViewerToolTipView) rootView, tooltipView);
  }
}
