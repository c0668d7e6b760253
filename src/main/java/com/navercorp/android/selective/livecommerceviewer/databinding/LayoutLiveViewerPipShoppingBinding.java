/*
 * Binds a ConstraintLayout-rooted layout holding an ImageView, a TextView label, a
 * LottieAnimationView and an inner ConstraintLayout container. bind resolves them in that order,
 * then passes them to a constructor whose parameter order differs from the field declaration
 * order. A missing child raises an exception naming its id.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveViewerPipShoppingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView label;

  /**
   * The parameters run image, label, animation, container, while the fields are declared animation
   * first. The assignments map by name, so the order here must match bind's call, not the field
   * list.
   */
  private LayoutLiveViewerPipShoppingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull TextView label,
      @NonNull LottieAnimationView animationView, @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.container = container;
    this.imageView = imageView;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveViewerPipShoppingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveViewerPipShoppingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached, with parent supplying layout params. It is added explicitly
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.L0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveViewerPipShoppingBinding bind(@NonNull View rootView) {
    // id is updated before each search, so after a break it names the child that was not found.
    int id;
    missingId: {
      id = R.id.h7;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.li;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // The LottieAnimationView type is inferred from the local variable. A view with this id of
      // another class throws ClassCastException rather than breaking out.
      id = R.id.Pk;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.cl;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order (imageView, label, animationView,
      // container), not the field order. The root must be a ConstraintLayout.
      return new LayoutLiveViewerPipShoppingBinding((ConstraintLayout) rootView, imageView, label,
          animationView, container);
    }
    // getResourceName converts the failed id to its resource name, and throws if the id is not
    // found in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
