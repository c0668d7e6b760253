/*
 * Gives typed access to the layout layout_lottie_animation_progress_view, whose FrameLayout root
 * is exposed twice: through getRoot and as lottieRootLayout. Both inflate overloads end in bind,
 * and the constructor runs only when the LottieAnimationView under view_lottie_animation is found.
 * A missing animation view throws NullPointerException naming its id.
 */
package com.navercorp.android.selective.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLottieAnimationProgressViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This holds the same object as rootView, because bind passes the cast root for both arguments.
   */
  @NonNull
  public final FrameLayout lottieRootLayout;

  @NonNull
  public final LottieAnimationView lottieAnimation;

  private LayoutLottieAnimationProgressViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout lottieRootLayout, @NonNull LottieAnimationView lottieAnimation) {
    this.rootView = rootView;
    this.lottieRootLayout = lottieRootLayout;
    this.lottieAnimation = lottieAnimation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLottieAnimationProgressViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is attached by hand only when attachToParent is true. A true flag with a null parent
   * throws NullPointerException at addView.
   */
  @NonNull
  public static LayoutLottieAnimationProgressViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_lottie_animation_progress_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root is cast before the lookup, so a root that is not a FrameLayout fails with
   * ClassCastException even when view_lottie_animation exists.
   */
  @NonNull
  public static LayoutLottieAnimationProgressViewBinding bind(@NonNull View rootView) {
    // The root itself is the lottie root layout; only the animation view is looked up.
    int id;
    missingId: {
      FrameLayout lottieRootLayout = (FrameLayout) rootView;

      id = R.id.view_lottie_animation;
      LottieAnimationView lottieAnimation = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimation == null) {
        break missingId;
      }

      return new LayoutLottieAnimationProgressViewBinding((FrameLayout) rootView, lottieRootLayout,
          lottieAnimation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
