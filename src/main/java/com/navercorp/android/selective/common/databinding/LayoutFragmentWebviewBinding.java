/*
 * Binds the fragment web view layout into a FrameLayout root, a nested controller binding, a
 * nested common web view binding and a Lottie loading view. bind finds each included view by id
 * and passes it straight to its own binding's bind. So the common web view part must itself be a
 * CommonWebView containing view_loading and view_webview. Lookups run in a fixed order, and the
 * first absent id is reported by resource name.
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

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.common.R;

public final class LayoutFragmentWebviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LayoutWebviewControllerBinding layoutController;

  /**
   * Nested binding whose root is the CommonWebView found under R.id.layout_webview.
   */
  @NonNull
  public final LayoutCommonWebviewBinding layoutWebview;

  @NonNull
  public final LottieAnimationView viewLoading;

  private LayoutFragmentWebviewBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutWebviewControllerBinding layoutController,
      @NonNull LayoutCommonWebviewBinding layoutWebview, @NonNull LottieAnimationView viewLoading) {
    this.rootView = rootView;
    this.layoutController = layoutController;
    this.layoutWebview = layoutWebview;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFragmentWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFragmentWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_fragment_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFragmentWebviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.layout_controller;
      View layoutController = ViewBindings.findChildViewById(rootView, id);
      if (layoutController == null) {
        break missingId;
      }
      LayoutWebviewControllerBinding binding_layoutController = LayoutWebviewControllerBinding.bind(layoutController);

      id = R.id.layout_webview;
      View layoutWebview = ViewBindings.findChildViewById(rootView, id);
      if (layoutWebview == null) {
        break missingId;
      }
      // LayoutCommonWebviewBinding.bind casts this view to CommonWebView and throws its own
      // NullPointerException if view_loading or view_webview is absent inside it. That error names
      // an id the outer id variable never held.
      LayoutCommonWebviewBinding binding_layoutWebview = LayoutCommonWebviewBinding.bind(layoutWebview);

      id = R.id.view_loading;
      // Searched from the outer root, and only after both nested bindings succeed.
      LottieAnimationView viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      return new LayoutFragmentWebviewBinding((FrameLayout) rootView, binding_layoutController,
          binding_layoutWebview, viewLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
