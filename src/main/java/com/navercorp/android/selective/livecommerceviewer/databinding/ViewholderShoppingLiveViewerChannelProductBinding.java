/*
 * Wraps an inflated product-row layout, resolving twenty-three child views once so callers reach
 * them as final fields instead of repeated id searches. The inflate overloads turn layout I4 into
 * a view tree and hand it to bind, which looks up every child by id in a fixed order and either
 * builds the binding or throws. The result holds references only and keeps no other state; getRoot
 * returns the same ConstraintLayout that bind received.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewholderShoppingLiveViewerChannelProductBinding implements ViewBinding {
  /**
   * Root of the inflated tree. bind casts the view it was given to ConstraintLayout, so a root of
   * any other class fails with ClassCastException before a binding exists.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The image fields mix AppCompatImageView and plain ImageView. The declared type is what the
   * found view is cast to, so changing a widget class in the layout without changing it here makes
   * bind throw ClassCastException.
   */
  @NonNull
  public final AppCompatImageView productImage;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final AppCompatImageView badgeImage;

  @NonNull
  public final ImageView cartImage;

  @NonNull
  public final ImageView wishImage;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final ConstraintLayout priceLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final AppCompatTextView discountText;

  @NonNull
  public final TextView originalPriceText;

  @NonNull
  public final TextView reviewText;

  @NonNull
  public final ImageView ivDeliveryFlag;

  @NonNull
  public final ImageView ivOutOfStock;

  @NonNull
  public final ImageView ivFreeDeliveryFlag;

  @NonNull
  public final ImageView ivRepresentProductDiscountMark;

  @NonNull
  public final ImageView ivOutOfStockSoonFlag;

  @NonNull
  public final ImageView ivArrivalGuaranteeHopeFlag;

  /**
   * Kept as a plain View, so any widget class under this id is accepted without a cast failure.
   */
  @NonNull
  public final View layoutMaxDiscount;

  @NonNull
  public final TextView tvMaxDiscountTitle;

  @NonNull
  public final TextView tvMaxDiscountPrice;

  /**
   * Private, so instances come only from bind, which passes every reference non-null after its
   * lookups succeed.
   */
  private ViewholderShoppingLiveViewerChannelProductBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView productImage,
      @NonNull ImageView thumbnailImage,
      @NonNull AppCompatImageView badgeImage,
      @NonNull ImageView cartImage,
      @NonNull ImageView wishImage,
      @NonNull ImageView shareImage,
      @NonNull ImageView closeImage,
      @NonNull ConstraintLayout infoLayout,
      @NonNull ConstraintLayout priceLayout,
      @NonNull TextView nameText,
      @NonNull AppCompatTextView priceText,
      @NonNull AppCompatTextView discountText,
      @NonNull TextView originalPriceText,
      @NonNull TextView reviewText,
                                                              @NonNull ImageView ivDeliveryFlag,
                                                              @NonNull ImageView ivOutOfStock,
                                                              @NonNull ImageView ivFreeDeliveryFlag,
                                                              @NonNull ImageView ivRepresentProductDiscountMark,
                                                              @NonNull ImageView ivOutOfStockSoonFlag,
                                                              @NonNull ImageView ivArrivalGuaranteeHopeFlag,
                                                              @NonNull View layoutMaxDiscount,
                                                              @NonNull TextView tvMaxDiscountTitle,
                                                              @NonNull TextView tvMaxDiscountPrice) {
    this.rootView = rootView;
    this.productImage = productImage;
    this.thumbnailImage = thumbnailImage;
    this.badgeImage = badgeImage;
    this.cartImage = cartImage;
    this.wishImage = wishImage;
    this.shareImage = shareImage;
    this.closeImage = closeImage;
    this.infoLayout = infoLayout;
    this.priceLayout = priceLayout;
    this.nameText = nameText;
    this.priceText = priceText;
    this.discountText = discountText;
    this.originalPriceText = originalPriceText;
    this.reviewText = reviewText;
    this.ivDeliveryFlag = ivDeliveryFlag;
    this.ivOutOfStock = ivOutOfStock;
    this.ivFreeDeliveryFlag = ivFreeDeliveryFlag;
    this.ivRepresentProductDiscountMark = ivRepresentProductDiscountMark;
    this.ivOutOfStockSoonFlag = ivOutOfStockSoonFlag;
    this.ivArrivalGuaranteeHopeFlag = ivArrivalGuaranteeHopeFlag;
    this.layoutMaxDiscount = layoutMaxDiscount;
    this.tvMaxDiscountTitle = tvMaxDiscountTitle;
    this.tvMaxDiscountPrice = tvMaxDiscountPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container until it is added
   * somewhere.
   */
  @NonNull
  public static ViewholderShoppingLiveViewerChannelProductBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is inflated with attach set to false, so the inflater uses parent only to build
   * layout params and returns the root itself rather than the parent. Attaching is then done by
   * hand, and when attachToParent is true, parent must be non-null or addView throws
   * NullPointerException.
   */
  @NonNull
  public static ViewholderShoppingLiveViewerChannelProductBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.I4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView, so a lookup failure throws with the root already
    // attached to parent.
    return bind(root);
  }

  /**
   * Works on any existing tree, not just one from inflate. rootView must be the ConstraintLayout
   * root of this layout, since the final constructor call casts it.
   */
  @NonNull
  public static ViewholderShoppingLiveViewerChannelProductBinding bind(
      @NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // The labeled block lets every failed lookup jump to one error path with id still set to the
    // id just tried. For example, if W4 and t5 resolve but L5 does not, the break leaves id equal
    // to L5 and the lookups after it never run.
    missingId: {
      id = R.id.W4;
      // findChildViewById searches the descendants of rootView, not rootView itself. Its generic
      // result is cast to the declared local type, so a view with this id but another class throws
      // ClassCastException instead of reaching the missing-view path.
      AppCompatImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.t5;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.L5;
      AppCompatImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.P5;
      ImageView cartImage = ViewBindings.findChildViewById(rootView, id);
      if (cartImage == null) {
        break missingId;
      }

      id = R.id.o6;
      ImageView wishImage = ViewBindings.findChildViewById(rootView, id);
      if (wishImage == null) {
        break missingId;
      }

      id = R.id.q6;
      ImageView shareImage = ViewBindings.findChildViewById(rootView, id);
      if (shareImage == null) {
        break missingId;
      }

      id = R.id.N6;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.G8;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.o9;
      ConstraintLayout priceLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.dh;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.Oh;
      AppCompatTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.Ph;
      AppCompatTextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.ri;
      TextView originalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceText == null) {
        break missingId;
      }

      id = R.id.Hj;
      TextView reviewText = ViewBindings.findChildViewById(rootView, id);
      if (reviewText == null) {
        break missingId;
      }

      id = R.id.ivDeliveryFlag;
      ImageView ivDeliveryFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivDeliveryFlag == null) {
        break missingId;
      }

      id = R.id.ivOutOfStock;
      ImageView ivOutOfStock = ViewBindings.findChildViewById(rootView, id);
      if (ivOutOfStock == null) {
        break missingId;
      }

      id = R.id.ivFreeDeliveryFlag;
      ImageView ivFreeDeliveryFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFreeDeliveryFlag == null) {
        break missingId;
      }

      id = R.id.ivRepresentProductDiscountMark;
      ImageView ivRepresentProductDiscountMark = ViewBindings.findChildViewById(rootView, id);
      if (ivRepresentProductDiscountMark == null) {
        break missingId;
      }

      id = R.id.ivOutOfStockSoonFlag;
      ImageView ivOutOfStockSoonFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivOutOfStockSoonFlag == null) {
        break missingId;
      }

      id = R.id.ivArrivalGuaranteeHopeFlag;
      ImageView ivArrivalGuaranteeHopeFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivArrivalGuaranteeHopeFlag == null) {
        break missingId;
      }

      id = R.id.layoutMaxDiscount;
      View layoutMaxDiscount = ViewBindings.findChildViewById(rootView, id);
      if (layoutMaxDiscount == null) {
        break missingId;
      }

      id = R.id.tvMaxDiscountTitle;
      TextView tvMaxDiscountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxDiscountTitle == null) {
        break missingId;
      }

      id = R.id.tvMaxDiscountPrice;
      TextView tvMaxDiscountPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxDiscountPrice == null) {
        break missingId;
      }

      // Reached only when all twenty-three lookups returned non-null. The argument order must
      // match the constructor's parameter order, since neighbouring parameters often share a type
      // and a swap would still compile.
      return new ViewholderShoppingLiveViewerChannelProductBinding((ConstraintLayout) rootView,
          productImage, thumbnailImage, badgeImage, cartImage, wishImage, shareImage, closeImage,
          infoLayout, priceLayout, nameText, priceText, discountText, originalPriceText,
          reviewText,
              ivDeliveryFlag, ivOutOfStock, ivFreeDeliveryFlag, ivRepresentProductDiscountMark, ivOutOfStockSoonFlag, ivArrivalGuaranteeHopeFlag, layoutMaxDiscount, tvMaxDiscountTitle, tvMaxDiscountPrice);
    }
    // Runs only after a break. getResourceName turns the int id into its full resource name for
    // the message, and itself throws Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // bind has only two exits: a fully built binding or this throw, so a partly filled binding is
    // never returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
