/*
 * Binds the portrait header layout, which LayoutShoppingLiveViewerHeaderBinding embeds as its
 * portraitBinding. The ConstraintLayout root holds seven ImageViews, an inner container, a Lottie
 * animation view, a title and two ViewStubs. bind resolves these twelve children one by one in
 * field order and returns a holder only if all are found; otherwise the NullPointerException names
 * the first missing id. bind is reached both through inflate and from the header binding on a
 * child view it did not inflate, so it makes no assumption about who created the tree.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerHeaderPortraitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The seven image fields take ids in bind order R.id.Z4, m5, c6, r6, J6, W6, b7, so the ordinal
   * names reflect lookup order only.
   */
  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ImageView thirdImage;

  @NonNull
  public final ImageView fourthImage;

  @NonNull
  public final ImageView fifthImage;

  @NonNull
  public final ImageView sixthImage;

  @NonNull
  public final ImageView seventhImage;

  @NonNull
  public final ConstraintLayout container;

  /**
   * bind only locates this view; no animation or composition is set up here.
   */
  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Each stub can be inflated once; inflating it again throws because the stub has left its
   * parent, so callers must track whether it was already used.
   */
  @NonNull
  public final ViewStub stub;

  @NonNull
  public final ViewStub secondStub;

  private LayoutShoppingLiveViewerHeaderPortraitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage, @NonNull ImageView thirdImage,
      @NonNull ImageView fourthImage, @NonNull ImageView fifthImage, @NonNull ImageView sixthImage,
      @NonNull ImageView seventhImage, @NonNull ConstraintLayout container,
      @NonNull LottieAnimationView lottieView, @NonNull AppCompatTextView title,
      @NonNull ViewStub stub, @NonNull ViewStub secondStub) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.thirdImage = thirdImage;
    this.fourthImage = fourthImage;
    this.fifthImage = fifthImage;
    this.sixthImage = sixthImage;
    this.seventhImage = seventhImage;
    this.container = container;
    this.lottieView = lottieView;
    this.title = title;
    this.stub = stub;
    this.secondStub = secondStub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerHeaderPortraitBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerHeaderPortraitBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.D1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerHeaderPortraitBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.Z4;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.m5;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.c6;
      ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
      if (thirdImage == null) {
        break missingId;
      }

      id = R.id.r6;
      ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
      if (fourthImage == null) {
        break missingId;
      }

      // R.id.J6 exists only in this portrait layout; looking it up fifth is what moves R.id.W6 to
      // sixthImage here, unlike the landscape binding.
      id = R.id.J6;
      ImageView fifthImage = ViewBindings.findChildViewById(rootView, id);
      if (fifthImage == null) {
        break missingId;
      }

      id = R.id.W6;
      ImageView sixthImage = ViewBindings.findChildViewById(rootView, id);
      if (sixthImage == null) {
        break missingId;
      }

      id = R.id.b7;
      ImageView seventhImage = ViewBindings.findChildViewById(rootView, id);
      if (seventhImage == null) {
        break missingId;
      }

      // The container id R.id.F8 differs from the landscape header's R.id.Z7.
      id = R.id.F8;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // If the found view is not a LottieAnimationView, the assignment throws ClassCastException
      // instead of reaching the null check.
      id = R.id.ea;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.Hj;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.Ml;
      ViewStub stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      id = R.id.Tl;
      ViewStub secondStub = ViewBindings.findChildViewById(rootView, id);
      if (secondStub == null) {
        break missingId;
      }

      // When called from LayoutShoppingLiveViewerHeaderBinding, rootView is the child found under
      // R.id.t8, so that child must be a ConstraintLayout or this cast throws.
      return new LayoutShoppingLiveViewerHeaderPortraitBinding((ConstraintLayout) rootView,
          firstImage, secondImage, thirdImage, fourthImage, fifthImage, sixthImage, seventhImage,
          container, lottieView, title, stub, secondStub);
    }
    // Example: if everything through title is present but R.id.Ml is not, id holds R.id.Ml and its
    // name is reported; R.id.Tl is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
