/*
 * Binds the common web view layout, whose root is itself a CommonWebView that holds a Lottie
 * loading animation and a BaseWebView. bind treats the root as the layout_webview view rather than
 * searching for it. It then requires both children by id and throws naming the first one missing.
 */
package com.navercorp.android.selective.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.common.R;
import com.navercorp.android.selective.common.ui.webview.BaseWebView;
import com.navercorp.android.selective.common.ui.webview.CommonWebView;

public final class LayoutCommonWebviewBinding implements ViewBinding {
  @NonNull
  private final CommonWebView rootView;

  /**
   * Same object as rootView; both fields hold the one root view.
   */
  @NonNull
  public final CommonWebView layoutWebview;

  @NonNull
  public final LottieAnimationView viewLoading;

  @NonNull
  public final BaseWebView viewWebview;

  private LayoutCommonWebviewBinding(@NonNull CommonWebView rootView,
      @NonNull CommonWebView layoutWebview, @NonNull LottieAnimationView viewLoading,
      @NonNull BaseWebView viewWebview) {
    this.rootView = rootView;
    this.layoutWebview = layoutWebview;
    this.viewLoading = viewLoading;
    this.viewWebview = viewWebview;
  }

  @Override
  @NonNull
  public CommonWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCommonWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_common_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCommonWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Cast, not looked up: the root is that view, and findChildViewById searches only beneath
      // the root. A root of another type throws ClassCastException here, before any child lookup.
      CommonWebView layoutWebview = (CommonWebView) rootView;

      id = R.id.view_loading;
      LottieAnimationView viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      // Reached only when view_loading was found; a missing view_webview leaves id at
      // R.id.view_webview for the error message.
      id = R.id.view_webview;
      BaseWebView viewWebview = ViewBindings.findChildViewById(rootView, id);
      if (viewWebview == null) {
        break missingId;
      }

      return new LayoutCommonWebviewBinding((CommonWebView) rootView, layoutWebview, viewLoading,
          viewWebview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
