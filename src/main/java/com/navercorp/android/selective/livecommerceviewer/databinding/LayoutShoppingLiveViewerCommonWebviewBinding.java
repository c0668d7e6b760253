/*
 * Wraps the views of layout t1 in an object with typed fields. inflate and inflateIntoParent build
 * the view tree, and bind looks up each required child by id, then either returns the binding or
 * throws when a child is missing. The root view itself is a ShoppingLiveViewerCommonWebView and
 * also serves as the webView field.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.webview.ShoppingLiveViewerBaseWebView;
import com.navercorp.android.selective.livecommerceviewer.ui.common.webview.ShoppingLiveViewerCommonWebView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerCommonWebviewBinding implements ViewBinding {
  @NonNull
  private final ShoppingLiveViewerCommonWebView rootView;

  /**
   * Holds the same object as rootView, since bind casts the root once and passes it for both.
   */
  @NonNull
  public final ShoppingLiveViewerCommonWebView webView;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final ShoppingLiveViewerBaseWebView baseWebView;

  private LayoutShoppingLiveViewerCommonWebviewBinding(
      @NonNull ShoppingLiveViewerCommonWebView rootView, @NonNull ShoppingLiveViewerCommonWebView webView,
      @NonNull LottieAnimationView lottieView, @NonNull ShoppingLiveViewerBaseWebView baseWebView) {
    this.rootView = rootView;
    this.webView = webView;
    this.lottieView = lottieView;
    this.baseWebView = baseWebView;
  }

  @Override
  @NonNull
  public ShoppingLiveViewerCommonWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerCommonWebviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root is built standalone and the caller must add
    // it to a hierarchy itself.
    return inflateIntoParent(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCommonWebviewBinding inflateIntoParent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when asked to attach, so the call returns the layout root
    // rather than the parent, which bind needs. When attachToParent is true the parent must be
    // non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.t1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCommonWebviewBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // Casts before any lookup, so a root of another type fails with ClassCastException rather
      // than with the missing-view error.
      ShoppingLiveViewerCommonWebView webView = (ShoppingLiveViewerCommonWebView) rootView;

      id = R.id.Pk;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.lm;
      ShoppingLiveViewerBaseWebView baseWebView = ViewBindings.findChildViewById(rootView, id);
      if (baseWebView == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerCommonWebviewBinding((ShoppingLiveViewerCommonWebView) rootView, webView,
          lottieView, baseWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
