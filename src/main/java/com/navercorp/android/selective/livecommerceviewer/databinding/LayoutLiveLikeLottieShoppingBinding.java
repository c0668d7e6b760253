/*
 * Binds a layout whose root view is itself a ShoppingLiveLikeLottieView, with no child views to
 * resolve. bind therefore only checks the argument and casts it. getRoot is the single handle
 * callers use.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveLikeLottieView;

import androidx.viewbinding.ViewBinding;

public final class LayoutLiveLikeLottieShoppingBinding implements ViewBinding {
  @NonNull
  private final ShoppingLiveLikeLottieView rootView;

  private LayoutLiveLikeLottieShoppingBinding(@NonNull ShoppingLiveLikeLottieView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShoppingLiveLikeLottieView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveLikeLottieShoppingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveLikeLottieShoppingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Like the other bindings, it inflates without attaching and then adds the view to parent only
    // when asked. A true flag with a null parent fails.
    View root = inflater.inflate(R.layout.G0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveLikeLottieShoppingBinding bind(@NonNull View rootView) {
    // This explicit check replaces the missing-child exception that the other bindings use, since
    // there is no child id to report.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast requires the inflated or supplied root to be a ShoppingLiveLikeLottieView. Any
    // other view type throws ClassCastException here.
    return new LayoutLiveLikeLottieShoppingBinding((ShoppingLiveLikeLottieView) rootView);
  }
}
