/*
 * Binds the Lottie progress layout: a FrameLayout root, also exposed as layoutLottieRoot, that
 * holds one LottieAnimationView. inflate creates the layout and calls bind, which casts the root,
 * finds the animation view by id and throws naming it if it is absent.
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

public final class LayoutLottieAnimationProgressViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout as rootView.
   */
  @NonNull
  public final FrameLayout layoutLottieRoot;

  @NonNull
  public final LottieAnimationView viewLottieAnimation;

  private LayoutLottieAnimationProgressViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutLottieRoot, @NonNull LottieAnimationView viewLottieAnimation) {
    this.rootView = rootView;
    this.layoutLottieRoot = layoutLottieRoot;
    this.viewLottieAnimation = viewLottieAnimation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLottieAnimationProgressViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLottieAnimationProgressViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since addView is called on it; with
    // false the parent only informs the inflated root's layout params.
    View root = inflater.inflate(R.layout.layout_lottie_animation_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLottieAnimationProgressViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is this view, so it is cast directly; a non-FrameLayout root throws
      // ClassCastException here.
      FrameLayout layoutLottieRoot = (FrameLayout) rootView;

      id = R.id.view_lottie_animation;
      LottieAnimationView viewLottieAnimation = ViewBindings.findChildViewById(rootView, id);
      if (viewLottieAnimation == null) {
        break missingId;
      }

      return new LayoutLottieAnimationProgressViewBinding((FrameLayout) rootView, layoutLottieRoot,
          viewLottieAnimation);
    }
    // Only one lookup can fail, so the message always names view_lottie_animation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
