/*
 * Binds layout v1, a ConstraintLayout holding sixteen required children, to public final fields:
 * seven images, three nested ConstraintLayouts, five TextViews and one AppCompatTextView.
 * inflateIntoParent inflates the tree and hands its root to bind. bind looks each child up in
 * declaration order, then either constructs the binding or throws, naming the first id not found.
 * Every field is set once in the private constructor, so a binding always reflects the tree it was
 * built from.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerContentsTitleAndProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final ImageView couponImage;

  @NonNull
  public final ImageView shareImage;

  @NonNull
  public final ImageView likeImage;

  @NonNull
  public final ImageView moreImage;

  /**
   * titleLayout, productLayout and footerLayout are nested ConstraintLayouts found by id, distinct
   * from the root held in rootView.
   */
  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView discountText;

  @NonNull
  public final TextView deliveryText;

  /**
   * The lookup under Nh is assigned to this type without an explicit cast, so a view of another
   * class there fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final AppCompatTextView ratingText;

  @NonNull
  public final ConstraintLayout productLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  /**
   * Private, so instances come only from bind, after every child has been found non-null.
   */
  private LayoutShoppingLiveViewerContentsTitleAndProductBinding(
      @NonNull ConstraintLayout rootView, @NonNull ImageView thumbnailImage,
      @NonNull ImageView productImage, @NonNull ImageView badgeImage, @NonNull ImageView couponImage,
      @NonNull ImageView shareImage, @NonNull ImageView likeImage, @NonNull ImageView moreImage,
      @NonNull ConstraintLayout titleLayout, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView priceText, @NonNull TextView discountText,
      @NonNull TextView deliveryText, @NonNull AppCompatTextView ratingText,
      @NonNull ConstraintLayout productLayout, @NonNull ConstraintLayout footerLayout) {
    // Stores each argument as passed; the fields are final, so the views cannot be swapped after
    // construction.
    this.rootView = rootView;
    this.thumbnailImage = thumbnailImage;
    this.productImage = productImage;
    this.badgeImage = badgeImage;
    this.couponImage = couponImage;
    this.shareImage = shareImage;
    this.likeImage = likeImage;
    this.moreImage = moreImage;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.priceText = priceText;
    this.discountText = discountText;
    this.deliveryText = deliveryText;
    this.ratingText = ratingText;
    this.productLayout = productLayout;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerContentsTitleAndProductBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Null parent and attach false: the root is built standalone and the caller must add it to a
    // hierarchy itself.
    return inflateIntoParent(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerContentsTitleAndProductBinding inflateIntoParent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater take the root's layout params from it while attach stays
    // false, so the returned view is v1's root, not parent. With attachToParent true, a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.v1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerContentsTitleAndProductBinding bind(
      @NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // Lookups run in the order the fields are declared. The first null breaks out with id still
      // set to that lookup's value, so later children are not searched.
      id = R.id.T4;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.V4;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.K5;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = R.id.T5;
      ImageView couponImage = ViewBindings.findChildViewById(rootView, id);
      if (couponImage == null) {
        break missingId;
      }

      id = R.id.V5;
      ImageView shareImage = ViewBindings.findChildViewById(rootView, id);
      if (shareImage == null) {
        break missingId;
      }

      id = R.id.g7;
      ImageView likeImage = ViewBindings.findChildViewById(rootView, id);
      if (likeImage == null) {
        break missingId;
      }

      id = R.id.s7;
      ImageView moreImage = ViewBindings.findChildViewById(rootView, id);
      if (moreImage == null) {
        break missingId;
      }

      // Looked up by id under rootView like the image and text children; none of the three nested
      // layouts is the root itself.
      id = R.id.P8;
      ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.sg;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.Ih;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.Jh;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.Kh;
      TextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.Lh;
      TextView deliveryText = ViewBindings.findChildViewById(rootView, id);
      if (deliveryText == null) {
        break missingId;
      }

      id = R.id.Nh;
      AppCompatTextView ratingText = ViewBindings.findChildViewById(rootView, id);
      if (ratingText == null) {
        break missingId;
      }

      id = R.id.Nk;
      ConstraintLayout productLayout = ViewBindings.findChildViewById(rootView, id);
      if (productLayout == null) {
        break missingId;
      }

      id = R.id.Ok;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned non-null; the root cast to ConstraintLayout
      // happens here, after the checks.
      return new LayoutShoppingLiveViewerContentsTitleAndProductBinding((ConstraintLayout) rootView, thumbnailImage,
          productImage, badgeImage, couponImage, shareImage, likeImage, moreImage, titleLayout, titleText, subtitleText,
          priceText, discountText, deliveryText, ratingText, productLayout, footerLayout);
    }
    // For example, if every lookup through Lh succeeds but Nh is absent, id equals R.id.Nh here
    // and the message ends with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
