/*
 * Binds the live web view layout: inflate expands layout_live_webview and passes the result to
 * bind. bind casts the root to CommonWebView and finds the loading animation and the inner
 * BaseWebView by id. Each view is kept in a final field, and layoutCommonWebview holds the same
 * object that getRoot returns.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.common.ui.webview.BaseWebView;
import com.navercorp.android.selective.common.ui.webview.CommonWebView;
import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveWebviewBinding implements ViewBinding {
  @NonNull
  private final CommonWebView rootView;

  @NonNull
  public final CommonWebView layoutCommonWebview;

  @NonNull
  public final LottieAnimationView viewLoading;

  @NonNull
  public final BaseWebView viewWebview;

  private LayoutLiveWebviewBinding(@NonNull CommonWebView rootView,
      @NonNull CommonWebView layoutCommonWebview, @NonNull LottieAnimationView viewLoading,
      @NonNull BaseWebView viewWebview) {
    this.rootView = rootView;
    this.layoutCommonWebview = layoutCommonWebview;
    this.viewLoading = viewLoading;
    this.viewWebview = viewWebview;
  }

  @Override
  @NonNull
  public CommonWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens below, so attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_live_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveWebviewBinding bind(@NonNull View rootView) {
    // A root of another type fails here with ClassCastException, before any id is checked.
    CommonWebView layoutCommonWebview = (CommonWebView) rootView;

    int id;
    // Each id is stored before its lookup, so a break leaves id at the first missing view and
    // later views are not searched.
    missingId: {
      id = R.id.view_loading;
      LottieAnimationView viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      id = R.id.view_webview;
      BaseWebView viewWebview = ViewBindings.findChildViewById(rootView, id);
      if (viewWebview == null) {
        break missingId;
      }

      return new LayoutLiveWebviewBinding((CommonWebView) rootView, layoutCommonWebview,
          viewLoading, viewWebview);
    }
    // The exception names that view by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
