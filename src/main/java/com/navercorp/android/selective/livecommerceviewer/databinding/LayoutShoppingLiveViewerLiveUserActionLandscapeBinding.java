/*
 * Holds three ImageViews, a TextView, a LottieAnimationView and an inner ConstraintLayout, all
 * found under a ConstraintLayout root. inflate builds the tree and forwards it to bind. bind
 * searches the six ids in order and either returns a holder with every field set or throws a
 * NullPointerException naming the first id not found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;

public final class LayoutShoppingLiveViewerLiveUserActionLandscapeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final TextView textView;

  @NonNull
  public final LottieAnimationView lottieView;

  /**
   * Found by id during bind, unlike the root, which is stored from the view that bind was given.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  private LayoutShoppingLiveViewerLiveUserActionLandscapeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull TextView textView, @NonNull LottieAnimationView lottieView,
      @NonNull ConstraintLayout contentLayout) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.textView = textView;
    this.lottieView = lottieView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveUserActionLandscapeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveUserActionLandscapeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root LayoutParams matching that container,
    // while attachment is left to the check below.
    View root = inflater.inflate(R.layout.J1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveUserActionLandscapeBinding bind(
      @NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    // With several ids missing, only the first in this order is reported. For example, a layout
    // lacking both R.id.H5 and R.id.Tk yields a message naming the R.id.H5 resource.
    missingId: {
      id = R.id.G5;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.H5;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.j7;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.Gh;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.Tk;
      // The generic lookup is cast to LottieAnimationView on assignment. A view of another class
      // under R.id.Tk therefore throws ClassCastException here rather than taking the missing-view
      // path.
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.Dl;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerLiveUserActionLandscapeBinding(
          (ConstraintLayout) rootView, firstImage, secondImage, thirdImage, textView, lottieView,
          contentLayout);
    }
    // id is left at the failed lookup's value because every step assigns it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
