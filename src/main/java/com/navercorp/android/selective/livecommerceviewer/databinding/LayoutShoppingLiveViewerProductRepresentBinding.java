/*
 * Binds a large product layout whose root is a ConstraintLayout, giving its image, container and
 * text children typed fields. inflate builds the tree, optionally attaches it to a parent and
 * passes it to bind, which can also be given an existing tree. bind searches for every child by id
 * in one fixed order, from thumbnail through viewDivider, and breaks out at the first absent view
 * to throw with that id's resource name. No field aliases the root; it is cast only when the
 * binding is built, after all lookups have passed.
 */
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

public final class LayoutShoppingLiveViewerProductRepresentBinding implements ViewBinding {
  /**
   * The root, reached only through getRoot; the binding relies on it being a ConstraintLayout,
   * which the cast at the end of bind enforces.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each child field below is assigned once and is non-null, because bind returns a binding only
   * after every lookup returned a view.
   */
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

  /**
   * These containers are looked up like the other children; none of them is taken from the root,
   * so each must exist as a descendant with its own id.
   */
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

  /**
   * Text fields in this group are AppCompatTextView while the later tv-named ones are plain
   * TextView; a TextView variable can hold either, since AppCompatTextView extends TextView.
   */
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

  /**
   * divider and viewDivider are two separate lookups with different ids, and both must be present
   * for bind to succeed.
   */
  @NonNull
  public final View divider;

  /**
   * The fields from here to the end use ids with readable names and are searched after divider, so
   * a missing one is reported only once all fields above were found; these image fields are plain
   * ImageView, which an AppCompatImageView reference cannot hold.
   */
  @NonNull
  public final android.widget.ImageView ivArrivalGuaranteeFlag;

  @NonNull
  public final android.widget.ImageView ivLiveDiscount;

  @NonNull
  public final android.widget.ImageView ivOutOfStockSoonFlag;

  @NonNull
  public final android.widget.ImageView ivProduct;

  @NonNull
  public final android.widget.ImageView ivTodayDispatchFlag;

  /**
   * Declared with the full package name, but this is the same ConstraintLayout type as the import
   * used above.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout layoutBannerContainer;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout layoutContent;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout layoutMaxDiscountPrice;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout layoutPrice;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout layoutPriceContainer;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout layoutProductMore;

  @NonNull
  public final android.widget.TextView tvDiscountRate;

  @NonNull
  public final android.widget.TextView tvMaxDiscountPrice;

  @NonNull
  public final android.widget.TextView tvMaxDiscountTitle;

  @NonNull
  public final android.widget.TextView tvPrice;

  @NonNull
  public final android.widget.TextView tvProductMore;

  @NonNull
  public final android.widget.TextView tvProductMoreCount;

  @NonNull
  public final android.widget.TextView tvProductTitle;

  @NonNull
  public final android.view.View viewDivider;

  /**
   * Only bind calls this, so every argument has passed its null check; many parameters share a
   * type, so the argument order in bind's return must match this list exactly, as a swap would
   * still compile but put views in the wrong fields.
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
      @NonNull View divider, @NonNull android.widget.ImageView ivArrivalGuaranteeFlag, @NonNull android.widget.ImageView ivLiveDiscount, @NonNull android.widget.ImageView ivOutOfStockSoonFlag, @NonNull android.widget.ImageView ivProduct, @NonNull android.widget.ImageView ivTodayDispatchFlag, @NonNull androidx.constraintlayout.widget.ConstraintLayout layoutBannerContainer, @NonNull androidx.constraintlayout.widget.ConstraintLayout layoutContent, @NonNull androidx.constraintlayout.widget.ConstraintLayout layoutMaxDiscountPrice, @NonNull androidx.constraintlayout.widget.ConstraintLayout layoutPrice, @NonNull androidx.constraintlayout.widget.ConstraintLayout layoutPriceContainer, @NonNull androidx.constraintlayout.widget.ConstraintLayout layoutProductMore, @NonNull android.widget.TextView tvDiscountRate, @NonNull android.widget.TextView tvMaxDiscountPrice, @NonNull android.widget.TextView tvMaxDiscountTitle, @NonNull android.widget.TextView tvPrice, @NonNull android.widget.TextView tvProductMore, @NonNull android.widget.TextView tvProductMoreCount, @NonNull android.widget.TextView tvProductTitle, @NonNull android.view.View viewDivider) {
    this.ivArrivalGuaranteeFlag = ivArrivalGuaranteeFlag;
    this.ivLiveDiscount = ivLiveDiscount;
    this.ivOutOfStockSoonFlag = ivOutOfStockSoonFlag;
    this.ivProduct = ivProduct;
    this.ivTodayDispatchFlag = ivTodayDispatchFlag;
    this.layoutBannerContainer = layoutBannerContainer;
    this.layoutContent = layoutContent;
    this.layoutMaxDiscountPrice = layoutMaxDiscountPrice;
    this.layoutPrice = layoutPrice;
    this.layoutPriceContainer = layoutPriceContainer;
    this.layoutProductMore = layoutProductMore;
    this.tvDiscountRate = tvDiscountRate;
    this.tvMaxDiscountPrice = tvMaxDiscountPrice;
    this.tvMaxDiscountTitle = tvMaxDiscountTitle;
    this.tvPrice = tvPrice;
    this.tvProductMore = tvProductMore;
    this.tvProductMoreCount = tvProductMoreCount;
    this.tvProductTitle = tvProductTitle;
    this.viewDivider = viewDivider;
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
    // Returns the root cast at the end of bind, the same tree that was inflated or passed in.
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerProductRepresentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerProductRepresentBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // parent serves only to build layout params here; attachToParent decides below whether the
    // root is added, and the value returned is the inflated root that bind needs.
    View root = inflater.inflate(R.layout.Z1, parent, false);
    // A true flag with a null parent reaches addView on null, so callers that attach must supply
    // the container.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so when it throws, the root has already been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerProductRepresentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    // Lookups go in a fixed order and id is set before each one, so the error always names the
    // earliest missing view in that order; for example, with thumbnail and brandLogo found but the
    // R.id.q6 lookup returning null, control breaks with id equal to R.id.q6 and no later id is
    // checked.
    missingId: {
      id = R.id.U4;
      // findChildViewById searches below rootView, not rootView itself, and its generic return
      // type takes the class of the variable, so a view with the right id but another class throws
      // ClassCastException instead of the missing-view error.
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

      id = R.id.ivArrivalGuaranteeFlag;
      android.widget.ImageView ivArrivalGuaranteeFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivArrivalGuaranteeFlag == null) {
        break missingId;
      }

      id = R.id.ivLiveDiscount;
      android.widget.ImageView ivLiveDiscount = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveDiscount == null) {
        break missingId;
      }

      id = R.id.ivOutOfStockSoonFlag;
      android.widget.ImageView ivOutOfStockSoonFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivOutOfStockSoonFlag == null) {
        break missingId;
      }

      id = R.id.ivProduct;
      android.widget.ImageView ivProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivProduct == null) {
        break missingId;
      }

      id = R.id.ivTodayDispatchFlag;
      android.widget.ImageView ivTodayDispatchFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivTodayDispatchFlag == null) {
        break missingId;
      }

      id = R.id.layoutBannerContainer;
      androidx.constraintlayout.widget.ConstraintLayout layoutBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerContainer == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      androidx.constraintlayout.widget.ConstraintLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutMaxDiscountPrice;
      androidx.constraintlayout.widget.ConstraintLayout layoutMaxDiscountPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutMaxDiscountPrice == null) {
        break missingId;
      }

      id = R.id.layoutPrice;
      androidx.constraintlayout.widget.ConstraintLayout layoutPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutPrice == null) {
        break missingId;
      }

      id = R.id.layoutPriceContainer;
      androidx.constraintlayout.widget.ConstraintLayout layoutPriceContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutPriceContainer == null) {
        break missingId;
      }

      id = R.id.layoutProductMore;
      androidx.constraintlayout.widget.ConstraintLayout layoutProductMore = ViewBindings.findChildViewById(rootView, id);
      if (layoutProductMore == null) {
        break missingId;
      }

      id = R.id.tvDiscountRate;
      android.widget.TextView tvDiscountRate = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountRate == null) {
        break missingId;
      }

      id = R.id.tvMaxDiscountPrice;
      android.widget.TextView tvMaxDiscountPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxDiscountPrice == null) {
        break missingId;
      }

      id = R.id.tvMaxDiscountTitle;
      android.widget.TextView tvMaxDiscountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxDiscountTitle == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      android.widget.TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvProductMore;
      android.widget.TextView tvProductMore = ViewBindings.findChildViewById(rootView, id);
      if (tvProductMore == null) {
        break missingId;
      }

      id = R.id.tvProductMoreCount;
      android.widget.TextView tvProductMoreCount = ViewBindings.findChildViewById(rootView, id);
      if (tvProductMoreCount == null) {
        break missingId;
      }

      id = R.id.tvProductTitle;
      android.widget.TextView tvProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProductTitle == null) {
        break missingId;
      }

      // Final lookup; the return below is reached only when this one and every earlier one
      // succeeded.
      id = R.id.viewDivider;
      android.view.View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups; with every child present but a root of
      // another class, this throws ClassCastException rather than the missing-view error.
      return new LayoutShoppingLiveViewerProductRepresentBinding((ConstraintLayout) rootView,
          thumbnail, brandLogo, couponImage, saleImage, cartIcon, infoLayout, priceLayout,
          discountLayout, ratingLayout, reviewLayout, tagLayout, buttonLayout, titleText, brandText,
          priceText, discountText, originalPriceText, ratingText, reviewCountText, divider, ivArrivalGuaranteeFlag, ivLiveDiscount, ivOutOfStockSoonFlag, ivProduct, ivTodayDispatchFlag, layoutBannerContainer, layoutContent, layoutMaxDiscountPrice, layoutPrice, layoutPriceContainer, layoutProductMore, tvDiscountRate, tvMaxDiscountPrice, tvMaxDiscountTitle, tvPrice, tvProductMore, tvProductMoreCount, tvProductTitle, viewDivider);
    }
    // Reached only through a break; getResourceName turns the id of the failing lookup into its
    // full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
