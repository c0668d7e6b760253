/*
 * Binds an AsyncLayout-rooted layout by casting its root, which is exposed both as getRoot and as
 * the layout field. inflate creates the view unattached, attaches it on request, and then runs the
 * same bind used for views inflated elsewhere.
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
public final class AsyncLayoutShoppingLiveViewerPrismComponentShortClipBinding implements ViewBinding {
  @NonNull
  private final AsyncLayout rootView;

  @NonNull
  public final AsyncLayout layout;

  private AsyncLayoutShoppingLiveViewerPrismComponentShortClipBinding(@NonNull AsyncLayout rootView,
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
  public static AsyncLayoutShoppingLiveViewerPrismComponentShortClipBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AsyncLayoutShoppingLiveViewerPrismComponentShortClipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false still lets the inflater derive layout params from it,
    // while addView below does the attaching.
    View root = inflater.inflate(R.layout.J, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AsyncLayoutShoppingLiveViewerPrismComponentShortClipBinding bind(
      @NonNull View rootView) {
    // Null is checked by hand because a cast of null succeeds and would leave both fields null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    AsyncLayout layout = (AsyncLayout) rootView;
    return new AsyncLayoutShoppingLiveViewerPrismComponentShortClipBinding(
        (AsyncLayout) rootView , layout);
  }
}
