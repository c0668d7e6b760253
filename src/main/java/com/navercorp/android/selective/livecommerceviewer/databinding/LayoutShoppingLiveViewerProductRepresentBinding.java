package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds layout Z1, the largest of these: five images, seven nested layouts, seven texts and a
 * divider, all required. The root must be a ConstraintLayout.
 */
public final class LayoutShoppingLiveViewerProductRepresentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView thumbnail;

  @NonNull
  public final AppCompatImageView brandLogo;

  @NonNull
  public final AppCompatImageView couponImage;

  @NonNull
  public final AppCompatImageView saleImage;

  @NonNull
  public final AppCompatImageView cartIcon;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final ConstraintLayout priceLayout;

  @NonNull
  public final ConstraintLayout discountLayout;

  @NonNull
  public final ConstraintLayout ratingLayout;

  @NonNull
  public final ConstraintLayout reviewLayout;

  @NonNull
  public final ConstraintLayout tagLayout;

  @NonNull
  public final ConstraintLayout buttonLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView brandText;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final AppCompatTextView discountText;

  @NonNull
  public final AppCompatTextView originalPriceText;

  @NonNull
  public final AppCompatTextView ratingText;

  @NonNull
  public final AppCompatTextView reviewCountText;

  @NonNull
  public final View divider;

  /**
   * Many parameters share a type, so swapping two neighbours, such as priceText and discountText,
   * still compiles. Keep this order in step with the call at the end of bind.
   */
  private LayoutShoppingLiveViewerProductRepresentBinding(
      @NonNull ConstraintLayout rootView, @NonNull AppCompatImageView thumbnail,
      @NonNull AppCompatImageView brandLogo, @NonNull AppCompatImageView couponImage,
      @NonNull AppCompatImageView saleImage, @NonNull AppCompatImageView cartIcon,
      @NonNull ConstraintLayout infoLayout, @NonNull ConstraintLayout priceLayout,
      @NonNull ConstraintLayout discountLayout, @NonNull ConstraintLayout ratingLayout,
      @NonNull ConstraintLayout reviewLayout, @NonNull ConstraintLayout tagLayout,
      @NonNull ConstraintLayout buttonLayout, @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView brandText, @NonNull AppCompatTextView priceText,
      @NonNull AppCompatTextView discountText, @NonNull AppCompatTextView originalPriceText,
      @NonNull AppCompatTextView ratingText, @NonNull AppCompatTextView reviewCountText,
      @NonNull View divider) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.brandLogo = brandLogo;
    this.couponImage = couponImage;
    this.saleImage = saleImage;
    this.cartIcon = cartIcon;
    this.infoLayout = infoLayout;
    this.priceLayout = priceLayout;
    this.discountLayout = discountLayout;
    this.ratingLayout = ratingLayout;
    this.reviewLayout = reviewLayout;
    this.tagLayout = tagLayout;
    this.buttonLayout = buttonLayout;
    this.titleText = titleText;
    this.brandText = brandText;
    this.priceText = priceText;
    this.discountText = discountText;
    this.originalPriceText = originalPriceText;
    this.ratingText = ratingText;
    this.reviewCountText = reviewCountText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerProductRepresentBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerProductRepresentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout params during inflation. Attaching happens below when
    // requested.
    View root = inflater.inflate(R.layout.Z1, parent, false);
    // A true flag needs a non-null parent. The one-argument inflate always passes null with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks twenty children in field order and throws NullPointerException for the first that is
   * absent. Later ones are not examined, so one run reports at most one missing id.
   */
  @NonNull
  public static LayoutShoppingLiveViewerProductRepresentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    // id always holds the last id tried, so the error after this block names the view that failed.
    missingId: {
      id = R.id.U4;
      AppCompatImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.U5;
      AppCompatImageView brandLogo = ViewBindings.findChildViewById(rootView, id);
      if (brandLogo == null) {
        break missingId;
      }

      id = R.id.q6;
      AppCompatImageView couponImage = ViewBindings.findChildViewById(rootView, id);
      if (couponImage == null) {
        break missingId;
      }

      id = R.id.z6;
      AppCompatImageView saleImage = ViewBindings.findChildViewById(rootView, id);
      if (saleImage == null) {
        break missingId;
      }

      id = R.id.t7;
      AppCompatImageView cartIcon = ViewBindings.findChildViewById(rootView, id);
      if (cartIcon == null) {
        break missingId;
      }

      // Uses K7, the same id the banner bindings use for their infoLayout. Ids resolve within this
      // root only.
      id = R.id.K7;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.P7;
      ConstraintLayout priceLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
        break missingId;
      }

      // Id n8 is bound here as discountLayout, while the banner type binding binds it as
      // typeLayout. Lookup is per root, so the two names need not agree.
      id = R.id.n8;
      ConstraintLayout discountLayout = ViewBindings.findChildViewById(rootView, id);
      if (discountLayout == null) {
        break missingId;
      }

      id = R.id.G8;
      ConstraintLayout ratingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingLayout == null) {
        break missingId;
      }

      id = R.id.N8;
      ConstraintLayout reviewLayout = ViewBindings.findChildViewById(rootView, id);
      if (reviewLayout == null) {
        break missingId;
      }

      id = R.id.Q8;
      ConstraintLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      id = R.id.f9;
      ConstraintLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.Oh;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.Ph;
      AppCompatTextView brandText = ViewBindings.findChildViewById(rootView, id);
      if (brandText == null) {
        break missingId;
      }

      id = R.id.ti;
      AppCompatTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.ui;
      AppCompatTextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.vi;
      AppCompatTextView originalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceText == null) {
        break missingId;
      }

      id = R.id.wi;
      AppCompatTextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.xi;
      AppCompatTextView reviewCountText = ViewBindings.findChildViewById(rootView, id);
      if (reviewCountText == null) {
        break missingId;
      }

      id = R.id.Fk;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The argument order must match the constructor exactly. Same-typed neighbours would be
      // swapped silently, not rejected.
      return new LayoutShoppingLiveViewerProductRepresentBinding((ConstraintLayout) rootView,
          thumbnail, brandLogo, couponImage, saleImage, cartIcon, infoLayout, priceLayout,
          discountLayout, ratingLayout, reviewLayout, tagLayout, buttonLayout, titleText, brandText,
          priceText, discountText, originalPriceText, ratingText, reviewCountText, divider);
    }
    // Reached only through a break. getResourceName turns the int id into a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
