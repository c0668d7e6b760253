/*
 * Binds the landscape user action layout R.layout.g2 to typed references: two icons, two texts, a
 * Lottie animation view and an inner container. inflate creates the tree and calls bind, which
 * looks up the six children by ID in a fixed order. bind then passes them with the root to a
 * private constructor that stores them in final fields. A missing child stops bind at its ID and
 * produces a NullPointerException naming that resource.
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

public final class LayoutShoppingLiveViewerReplayUserActionLandscapeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView giftIcon;

  @NonNull
  public final TextView titleText;

  /**
   * The parameter order here differs from the field declaration order; closeIcon and giftIcon come
   * first and container comes last, so a positional call must follow this list, as bind does.
   */
  private LayoutShoppingLiveViewerReplayUserActionLandscapeBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageView closeIcon, @NonNull ImageView giftIcon,
      @NonNull TextView titleText,
      @NonNull TextView descriptionText,
      @NonNull LottieAnimationView animationView,
      @NonNull ConstraintLayout container) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.container = container;
    this.closeIcon = closeIcon;
    this.descriptionText = descriptionText;
    this.giftIcon = giftIcon;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerReplayUserActionLandscapeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerReplayUserActionLandscapeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params without attaching;
    // attaching happens only when requested, and then parent must be non-null.
    View root = inflater.inflate(R.layout.g2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerReplayUserActionLandscapeBinding bind(
      @NonNull View rootView) {
    int id;
    // Each step writes id before searching, so a break leaves id at the first absent view. For
    // example, if R.id.o5 and R.id.G5 are found but R.id.Ng is not, the message names R.id.Ng.
    missingId: {
      id = R.id.o5;
      // The generic lookup casts on assignment, so a view of another class under this ID throws
      // ClassCastException rather than returning null.
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.G5;
      ImageView giftIcon = ViewBindings.findChildViewById(rootView, id);
      if (giftIcon == null) {
        break missingId;
      }

      id = R.id.Ng;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.Gh;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.Tk;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.Dl;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast of the root to ConstraintLayout throws
      // ClassCastException for any other root type.
      return new LayoutShoppingLiveViewerReplayUserActionLandscapeBinding(
          (ConstraintLayout) rootView, closeIcon, giftIcon, titleText, descriptionText,
          animationView, container);
    }
    // Converts the failing numeric ID to its resource name, so the exception text identifies which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
