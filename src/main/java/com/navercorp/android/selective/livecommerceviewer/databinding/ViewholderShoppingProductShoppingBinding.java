/*
 * Inflates the product row layout, or wraps an existing view, and keeps typed references to its
 * images, text views, two inner constraint layouts and two view stubs, so a view holder can fill a
 * row without repeated tree searches. bind looks the children up one by one in declaration order
 * and builds the binding only when all twenty are found. The first missing child ends the search
 * and is named in a NullPointerException. The stubs are stored as stubs, so showing their bands is
 * left to whoever holds the binding.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.android.selective.livecommerceviewer.R;

/**
 * Binds the viewholder_shopping_product_shopping layout (a product row of the product list): ivImage, ivOutOfStock, ivNaverPay, ivRepresentProductDiscountMark, ivFreeDeliveryFlag, ivDeliveryFlag, ivOutOfStockSoonFlag, ivArrivalGuaranteeHopeFlag, ivDotBetweenReviewSale, layoutShoppingProductInfo, layoutMaxDiscount, tvTitle, tvPrice, tvDiscountPercent, tvMaxDiscountTitle, tvMaxDiscountPrice, tvReviewCount, tvSaleCount, viewStubIntroducingBand, viewStubGoToExposedIndexTimeBand.
 */
public final class ViewholderShoppingProductShoppingBinding implements ViewBinding {
  /**
   * bind casts the view it is given to ConstraintLayout. Binding a view whose root is another type
   * therefore fails with a ClassCastException, and only after all twenty lookups have passed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivOutOfStock;

  @NonNull
  public final ImageView ivNaverPay;

  @NonNull
  public final ImageView ivRepresentProductDiscountMark;

  @NonNull
  public final ImageView ivFreeDeliveryFlag;

  @NonNull
  public final ImageView ivDeliveryFlag;

  @NonNull
  public final ImageView ivOutOfStockSoonFlag;

  @NonNull
  public final ImageView ivArrivalGuaranteeHopeFlag;

  @NonNull
  public final ImageView ivDotBetweenReviewSale;

  /**
   * Inner layouts are held as plain ConstraintLayouts. Unlike an included layout, no nested
   * binding is made for them.
   */
  @NonNull
  public final ConstraintLayout layoutShoppingProductInfo;

  @NonNull
  public final ConstraintLayout layoutMaxDiscount;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvDiscountPercent;

  @NonNull
  public final TextView tvMaxDiscountTitle;

  @NonNull
  public final TextView tvMaxDiscountPrice;

  @NonNull
  public final TextView tvReviewCount;

  @NonNull
  public final TextView tvSaleCount;

  /**
   * This field keeps pointing at the stub even after ViewStub.inflate replaces it in the tree. A
   * second inflate call on it then throws an IllegalStateException because the stub no longer has
   * a parent, so callers must keep the view that inflate returns.
   */
  @NonNull
  public final ViewStub viewStubIntroducingBand;

  @NonNull
  public final ViewStub viewStubGoToExposedIndexTimeBand;

  /**
   * The constructor is private, so instances come only from bind, and every argument has been
   * checked non-null before construction.
   */
  private ViewholderShoppingProductShoppingBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivImage, @NonNull ImageView ivOutOfStock, @NonNull ImageView ivNaverPay, @NonNull ImageView ivRepresentProductDiscountMark, @NonNull ImageView ivFreeDeliveryFlag, @NonNull ImageView ivDeliveryFlag, @NonNull ImageView ivOutOfStockSoonFlag, @NonNull ImageView ivArrivalGuaranteeHopeFlag, @NonNull ImageView ivDotBetweenReviewSale, @NonNull ConstraintLayout layoutShoppingProductInfo, @NonNull ConstraintLayout layoutMaxDiscount, @NonNull TextView tvTitle, @NonNull TextView tvPrice, @NonNull TextView tvDiscountPercent, @NonNull TextView tvMaxDiscountTitle, @NonNull TextView tvMaxDiscountPrice, @NonNull TextView tvReviewCount, @NonNull TextView tvSaleCount, @NonNull ViewStub viewStubIntroducingBand, @NonNull ViewStub viewStubGoToExposedIndexTimeBand) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.ivOutOfStock = ivOutOfStock;
    this.ivNaverPay = ivNaverPay;
    this.ivRepresentProductDiscountMark = ivRepresentProductDiscountMark;
    this.ivFreeDeliveryFlag = ivFreeDeliveryFlag;
    this.ivDeliveryFlag = ivDeliveryFlag;
    this.ivOutOfStockSoonFlag = ivOutOfStockSoonFlag;
    this.ivArrivalGuaranteeHopeFlag = ivArrivalGuaranteeHopeFlag;
    this.ivDotBetweenReviewSale = ivDotBetweenReviewSale;
    this.layoutShoppingProductInfo = layoutShoppingProductInfo;
    this.layoutMaxDiscount = layoutMaxDiscount;
    this.tvTitle = tvTitle;
    this.tvPrice = tvPrice;
    this.tvDiscountPercent = tvDiscountPercent;
    this.tvMaxDiscountTitle = tvMaxDiscountTitle;
    this.tvMaxDiscountPrice = tvMaxDiscountPrice;
    this.tvReviewCount = tvReviewCount;
    this.tvSaleCount = tvSaleCount;
    this.viewStubIntroducingBand = viewStubIntroducingBand;
    this.viewStubGoToExposedIndexTimeBand = viewStubGoToExposedIndexTimeBand;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Without a parent, the root element's layout_ attributes are not turned into layout params, and
   * the view stays unattached. The caller must attach it and give it layout params.
   */
  @NonNull
  public static ViewholderShoppingProductShoppingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingProductShoppingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used here only to build the root's layout params. The view is attached below when
    // asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.viewholder_shopping_product_shopping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingProductShoppingBinding bind(@NonNull View rootView) {
    // id holds the id of the child being looked up. When a lookup fails, the break leaves it set
    // to that child's id for the message after the block.
    int id;
    missingId: {
      // The order of lookups matters only for which id is reported. For example, if both
      // ivNaverPay and tvPrice are absent, ivNaverPay is found missing first and tvPrice is never
      // searched.
      id = R.id.ivImage;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.ivOutOfStock;
      ImageView ivOutOfStock = ViewBindings.findChildViewById(rootView, id);
      if (ivOutOfStock == null) {
        break missingId;
      }

      id = R.id.ivNaverPay;
      ImageView ivNaverPay = ViewBindings.findChildViewById(rootView, id);
      if (ivNaverPay == null) {
        break missingId;
      }

      id = R.id.ivRepresentProductDiscountMark;
      ImageView ivRepresentProductDiscountMark = ViewBindings.findChildViewById(rootView, id);
      if (ivRepresentProductDiscountMark == null) {
        break missingId;
      }

      id = R.id.ivFreeDeliveryFlag;
      ImageView ivFreeDeliveryFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivFreeDeliveryFlag == null) {
        break missingId;
      }

      id = R.id.ivDeliveryFlag;
      ImageView ivDeliveryFlag = ViewBindings.findChildViewById(rootView, id);
      if (ivDeliveryFlag == null) {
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

      id = R.id.ivDotBetweenReviewSale;
      ImageView ivDotBetweenReviewSale = ViewBindings.findChildViewById(rootView, id);
      if (ivDotBetweenReviewSale == null) {
        break missingId;
      }

      // These layouts are looked up like any leaf view. The views nested inside them are still
      // reached by the same search from the root, because that search covers all descendants.
      id = R.id.layoutShoppingProductInfo;
      ConstraintLayout layoutShoppingProductInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutShoppingProductInfo == null) {
        break missingId;
      }

      id = R.id.layoutMaxDiscount;
      ConstraintLayout layoutMaxDiscount = ViewBindings.findChildViewById(rootView, id);
      if (layoutMaxDiscount == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvDiscountPercent;
      TextView tvDiscountPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvDiscountPercent == null) {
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

      id = R.id.tvReviewCount;
      TextView tvReviewCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReviewCount == null) {
        break missingId;
      }

      id = R.id.tvSaleCount;
      TextView tvSaleCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSaleCount == null) {
        break missingId;
      }

      // The stubs are found only while they still sit in the tree. Binding a row after a stub was
      // inflated fails here unless the inflated view carries the stub's id.
      id = R.id.viewStubIntroducingBand;
      ViewStub viewStubIntroducingBand = ViewBindings.findChildViewById(rootView, id);
      if (viewStubIntroducingBand == null) {
        break missingId;
      }

      id = R.id.viewStubGoToExposedIndexTimeBand;
      ViewStub viewStubGoToExposedIndexTimeBand = ViewBindings.findChildViewById(rootView, id);
      if (viewStubGoToExposedIndexTimeBand == null) {
        break missingId;
      }

      // Every argument here has passed its null check, which is what allows the fields to be
      // declared @NonNull.
      return new ViewholderShoppingProductShoppingBinding((ConstraintLayout) rootView, ivImage, ivOutOfStock, ivNaverPay, ivRepresentProductDiscountMark, ivFreeDeliveryFlag, ivDeliveryFlag, ivOutOfStockSoonFlag, ivArrivalGuaranteeHopeFlag, ivDotBetweenReviewSale, layoutShoppingProductInfo, layoutMaxDiscount, tvTitle, tvPrice, tvDiscountPercent, tvMaxDiscountTitle, tvMaxDiscountPrice, tvReviewCount, tvSaleCount, viewStubIntroducingBand, viewStubGoToExposedIndexTimeBand);
    }
    // This line is reached only through a break. The resource name makes the message show which
    // layout child is absent, for example the entry name tvSaleCount when that view is removed
    // from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
