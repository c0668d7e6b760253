/*
 * Binds the web view layout, a SelectiveWebView root holding a loading animation and an inner
 * BaseWebView, to typed fields. The inflate overloads inflate the layout and pass the root to
 * bind. bind casts the root, looks up both required children and returns the binding. It throws
 * NullPointerException with the id name if either child is absent.
 */
package com.navercorp.android.selective.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.R;
import com.navercorp.android.selective.common.ui.webview.BaseWebView;
import com.navercorp.android.selective.ui.webview.SelectiveWebView;

public final class LayoutSelectiveWebviewBinding implements ViewBinding {
  @NonNull
  private final SelectiveWebView root;

  @NonNull
  public final SelectiveWebView layoutWebview;

  @NonNull
  public final LottieAnimationView viewLoading;

  @NonNull
  public final BaseWebView viewWebview;

  private LayoutSelectiveWebviewBinding(@NonNull SelectiveWebView rootView,
      @NonNull SelectiveWebView layoutWebview, @NonNull LottieAnimationView viewLoading,
      @NonNull BaseWebView viewWebview) {
    this.root = rootView;
    this.layoutWebview = layoutWebview;
    this.viewLoading = viewLoading;
    this.viewWebview = viewWebview;
  }

  @Override
  @NonNull
  public SelectiveWebView getRoot() {
    return root;
  }

  @NonNull
  public static LayoutSelectiveWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectiveWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root proper layout params. Adding it is
    // done only when asked. With attachToParent true and a null parent, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.layout_selective_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectiveWebviewBinding bind(@NonNull View rootView) {
    // The root must be a SelectiveWebView, otherwise the cast throws ClassCastException before any
    // child lookup.
    SelectiveWebView layoutWebview = (SelectiveWebView) rootView;

    // Leaving this block means a required child view was not found; id holds its resource id.
    int id;
    missingId: {
      // view_loading is checked before view_webview. If both are missing, the message names
      // view_loading. If loading is present but the web view is absent, it names view_webview.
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

      return new LayoutSelectiveWebviewBinding((SelectiveWebView) rootView, layoutWebview,
          viewLoading, viewWebview);
    }
    // The exception is thrown only after leaving the labelled block. id then holds the id of the
    // child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
