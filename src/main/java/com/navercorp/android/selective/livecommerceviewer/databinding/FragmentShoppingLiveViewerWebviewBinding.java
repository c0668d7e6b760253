/*
 * Binds layout o0, whose root is a FrameLayout, to typed fields for its child views, including a
 * nested binding for an included layout. inflate inflates the layout unattached, optionally adds
 * it to a parent, and calls bind. bind looks up each child in order and builds the nested binding
 * as soon as its include is found. It throws with the resource name of the first id it cannot
 * find.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentShoppingLiveViewerWebviewBinding implements ViewBinding {
  /**
   * getRoot returns this typed as FrameLayout, so callers need no cast.
   */
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ConstraintLayout topLayout;

  @NonNull
  public final ConstraintLayout bottomLayout;

  /**
   * A binding for the included layout, built from the include's root during bind.
   */
  @NonNull
  public final LayoutShoppingLiveViewerCommonWebviewBinding commonWebviewBinding;

  /**
   * LottieAnimationView from the Lottie library renders JSON-described animations; starting and
   * stopping it is left to callers.
   */
  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final ImageView reloadButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView previousButton;

  @NonNull
  public final ImageView forwardButton;

  private FragmentShoppingLiveViewerWebviewBinding(@NonNull FrameLayout root,
      @NonNull ConstraintLayout topLayout,
      @NonNull ConstraintLayout bottomLayout,
      @NonNull LayoutShoppingLiveViewerCommonWebviewBinding commonWebviewBinding,
      @NonNull LottieAnimationView loadingAnimation,
      @NonNull ImageView reloadButton,
      @NonNull ImageView closeButton,
      @NonNull ImageView previousButton,
      @NonNull ImageView forwardButton) {
    this.root = root;
    this.topLayout = topLayout;
    this.bottomLayout = bottomLayout;
    this.commonWebviewBinding = commonWebviewBinding;
    this.loadingAnimation = loadingAnimation;
    this.reloadButton = reloadButton;
    this.closeButton = closeButton;
    this.previousButton = previousButton;
    this.forwardButton = forwardButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static FragmentShoppingLiveViewerWebviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShoppingLiveViewerWebviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so the return value is the inflated FrameLayout, which bind needs as
    // its root.
    View root = inflater.inflate(R.layout.o0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShoppingLiveViewerWebviewBinding bind(
      @NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Each null check breaks out with id still set to the id just searched. For example, a missing
    // R.id.mm leaves id at mm and skips nm, om and pm.
    missingId: {
      id = R.id.S7;
      ConstraintLayout topLayout = ViewBindings.findChildViewById(rootView, id);
      if (topLayout == null) {
        break missingId;
      }

      id = R.id.M8;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      // The include is first found as a plain View under F9; only if it exists is it turned into a
      // nested binding.
      id = R.id.F9;
      View commonWebviewBinding = ViewBindings.findChildViewById(rootView, id);
      if (commonWebviewBinding == null) {
        break missingId;
      }
      LayoutShoppingLiveViewerCommonWebviewBinding binding_commonWebviewBinding = LayoutShoppingLiveViewerCommonWebviewBinding.bind(commonWebviewBinding);

      // R.id.Pk is also looked up by another binding here; each lookup searches only within its
      // own rootView, so the shared id does not clash.
      id = R.id.Pk;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.mm;
      ImageView reloadButton = ViewBindings.findChildViewById(rootView, id);
      if (reloadButton == null) {
        break missingId;
      }

      id = R.id.nm;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.om;
      ImageView previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.pm;
      ImageView forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so bind fails with ClassCastException for any other root
      // type.
      return new FragmentShoppingLiveViewerWebviewBinding((FrameLayout) rootView, topLayout,
          bottomLayout, binding_commonWebviewBinding, loadingAnimation, reloadButton, closeButton,
          previousButton, forwardButton);
    }
    // Builds the message from the missing id's resource name before throwing NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
