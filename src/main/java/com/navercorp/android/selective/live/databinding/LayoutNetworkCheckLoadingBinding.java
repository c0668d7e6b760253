/*
 * Binds the network check loading layout, whose ConstraintLayout root holds a background image and
 * a Lottie animation. inflate expands layout_network_check_loading and calls bind, which finds
 * each child by id and stores it in a final field. layoutNetworkCheckLoadingView is the root
 * itself, so it and getRoot give the same view.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutNetworkCheckLoadingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLoadingBackground;

  @NonNull
  public final ConstraintLayout layoutNetworkCheckLoadingView;

  @NonNull
  public final LottieAnimationView lottieNetworkCheck;

  private LayoutNetworkCheckLoadingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLoadingBackground,
      @NonNull ConstraintLayout layoutNetworkCheckLoadingView,
      @NonNull LottieAnimationView lottieNetworkCheck) {
    this.rootView = rootView;
    this.ivLoadingBackground = ivLoadingBackground;
    this.layoutNetworkCheckLoadingView = layoutNetworkCheckLoadingView;
    this.lottieNetworkCheck = lottieNetworkCheck;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNetworkCheckLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no layout params from a container, and the root is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNetworkCheckLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_network_check_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNetworkCheckLoadingBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this block leaves id at the first child that was not found, which the
    // exception below reports.
    missingId: {
      id = R.id.iv_loading_background;
      ImageView ivLoadingBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivLoadingBackground == null) {
        break missingId;
      }

      // The root is cast only after iv_loading_background is found, so a missing child is reported
      // before a root of the wrong type raises ClassCastException.
      ConstraintLayout layoutNetworkCheckLoadingView = (ConstraintLayout) rootView;

      id = R.id.lottie_network_check;
      LottieAnimationView lottieNetworkCheck = ViewBindings.findChildViewById(rootView, id);
      if (lottieNetworkCheck == null) {
        break missingId;
      }

      return new LayoutNetworkCheckLoadingBinding((ConstraintLayout) rootView, ivLoadingBackground,
          layoutNetworkCheckLoadingView, lottieNetworkCheck);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
