/*
 * Binds the activity web view layout: a FrameLayout root holding an included controller layout,
 * exposed as its own nested binding, and a BaseWebView. bind resolves the included view first and
 * delegates it to LayoutWebviewControllerBinding.bind before searching for the web view. It throws
 * with the resource name of whichever id is absent.
 */
package com.navercorp.android.selective.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.android.selective.common.R;
import com.navercorp.android.selective.common.ui.webview.BaseWebView;

public final class LayoutActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding wrapping the view found under R.id.layout_controller, not a plain View.
   */
  @NonNull
  public final LayoutWebviewControllerBinding layoutController;

  @NonNull
  public final BaseWebView webview;

  private LayoutActivityWebviewBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutWebviewControllerBinding layoutController, @NonNull BaseWebView webview) {
    this.rootView = rootView;
    this.layoutController = layoutController;
    this.webview = webview;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutActivityWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_controller;
      View layoutController = ViewBindings.findChildViewById(rootView, id);
      if (layoutController == null) {
        break missingId;
      }
      // The included view is handed to the controller binding before the web view is searched, so
      // anything that bind throws comes first.
      LayoutWebviewControllerBinding binding_layoutController = LayoutWebviewControllerBinding.bind(layoutController);

      id = R.id.webview;
      BaseWebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root is cast to FrameLayout and fails with ClassCastException otherwise.
      return new LayoutActivityWebviewBinding((FrameLayout) rootView, binding_layoutController,
          webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
