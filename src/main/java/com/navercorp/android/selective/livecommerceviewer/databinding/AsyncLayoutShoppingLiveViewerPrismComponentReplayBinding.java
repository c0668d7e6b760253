/*
 * Gives typed access to a layout whose root view is an AsyncLayout, used as both the root and the
 * layout field. bind neither searches children nor looks up ids, so it fails only on a null root
 * or a root of another type.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.prismplayer.ui.component.viewgroup.AsyncLayout;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;

/**
 * PrismComponent in ShoppingLiveViewer.
 *
 */
public final class AsyncLayoutShoppingLiveViewerPrismComponentReplayBinding implements ViewBinding {
  @NonNull
  private final AsyncLayout rootView;

  @NonNull
  public final AsyncLayout layout;

  private AsyncLayoutShoppingLiveViewerPrismComponentReplayBinding(@NonNull AsyncLayout rootView,
      @NonNull AsyncLayout layout) {
    this.rootView = rootView;
    this.layout = layout;
  }

  @Override
  @NonNull
  public AsyncLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AsyncLayoutShoppingLiveViewerPrismComponentReplayBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AsyncLayoutShoppingLiveViewerPrismComponentReplayBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.I, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AsyncLayoutShoppingLiveViewerPrismComponentReplayBinding bind(
      @NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not an AsyncLayout; on success, the two fields
    // refer to one object.
    AsyncLayout layout = (AsyncLayout) rootView;
    return new AsyncLayoutShoppingLiveViewerPrismComponentReplayBinding(
        (AsyncLayout) rootView , layout);
  }
}
