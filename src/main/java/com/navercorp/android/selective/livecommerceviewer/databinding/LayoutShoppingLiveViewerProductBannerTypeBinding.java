package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Same shape as the plain banner binding, but for layout W1 with one extra child, typeLayout. Each
 * field is set once in the constructor, and bind fills it only with a view it has checked for
 * null.
 */
public final class LayoutShoppingLiveViewerProductBannerTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final ConstraintLayout bannerLayout;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final ConstraintLayout badgeLayout;

  @NonNull
  public final ConstraintLayout typeLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView discountText;

  @NonNull
  public final TextView originalPriceText;

  @NonNull
  public final View divider;

  private LayoutShoppingLiveViewerProductBannerTypeBinding(
      @NonNull ConstraintLayout rootView, @NonNull ImageView productImage,
      @NonNull ConstraintLayout bannerLayout, @NonNull ConstraintLayout infoLayout,
      @NonNull ConstraintLayout titleLayout, @NonNull ConstraintLayout badgeLayout,
      @NonNull ConstraintLayout typeLayout, @NonNull TextView nameText,
      @NonNull TextView priceText, @NonNull TextView discountText,
      @NonNull TextView originalPriceText, @NonNull View divider) {
    this.rootView = rootView;
    this.productImage = productImage;
    this.bannerLayout = bannerLayout;
    this.infoLayout = infoLayout;
    this.titleLayout = titleLayout;
    this.badgeLayout = badgeLayout;
    this.typeLayout = typeLayout;
    this.nameText = nameText;
    this.priceText = priceText;
    this.discountText = discountText;
    this.originalPriceText = originalPriceText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerProductBannerTypeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerProductBannerTypeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed with attach false so the inflater can size root's layout params from
    // it. Adding to the parent happens below, only when asked.
    View root = inflater.inflate(R.layout.W1, parent, false);
    // A true flag needs a non-null parent. The one-argument inflate always passes null with false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout, or the final cast throws ClassCastException. Lookups run
   * in field order, so moving one changes which id a layout with several missing children reports.
   */
  @NonNull
  public static LayoutShoppingLiveViewerProductBannerTypeBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    // id always holds the last id tried, so the error after this block names the child that was
    // absent.
    missingId: {
      id = R.id.b5;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      // bannerLayout is the root, not a child. It is never looked up and always equals getRoot().
      ConstraintLayout bannerLayout = (ConstraintLayout) rootView;

      id = R.id.K7;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.L7;
      ConstraintLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.M7;
      ConstraintLayout badgeLayout = ViewBindings.findChildViewById(rootView, id);
      if (badgeLayout == null) {
        break missingId;
      }

      // This check is the only one the plain banner binding lacks, so a V1-style layout without n8
      // fails here.
      id = R.id.n8;
      ConstraintLayout typeLayout = ViewBindings.findChildViewById(rootView, id);
      if (typeLayout == null) {
        break missingId;
      }

      id = R.id.qg;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.rg;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.tg;
      TextView discountText = ViewBindings.findChildViewById(rootView, id);
      if (discountText == null) {
        break missingId;
      }

      id = R.id.ug;
      TextView originalPriceText = ViewBindings.findChildViewById(rootView, id);
      if (originalPriceText == null) {
        break missingId;
      }

      id = R.id.ik;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerProductBannerTypeBinding((ConstraintLayout) rootView,
          productImage, bannerLayout, infoLayout, titleLayout, badgeLayout, typeLayout, nameText,
          priceText, discountText, originalPriceText, divider);
    }
    // Reached only through a break. getResourceName turns the int id into a resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
