/*
 * Wraps one inflated layout so callers reach its child views through typed fields instead of
 * repeated id lookups. A caller either calls inflate, which builds the view tree, may attach it to
 * a parent and then calls bind, or calls bind directly on a tree it already has. bind finds every
 * required child by id and hands them all to the private constructor. The root itself serves as
 * bannerLayout, so that field and getRoot return the same ConstraintLayout. A binding exists only
 * when every lookup succeeded; otherwise bind throws and names the first missing id.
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

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerProductBannerBinding implements ViewBinding {
  /**
   * Root of the bound tree; it must be a ConstraintLayout because bind casts it, and it is reached
   * only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each view field is set once in the constructor and is non-null, since bind throws rather than
   * build a binding when any lookup is missing.
   */
  @NonNull
  public final ImageView productImage;

  /**
   * Not looked up: bind stores the root here, so this is the same object as rootView.
   */
  @NonNull
  public final ConstraintLayout bannerLayout;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final ConstraintLayout badgeLayout;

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

  /**
   * The fields from here on come from ids with readable names, and bind searches for them after
   * divider, so a missing one is reported only when every earlier view was found.
   */
  @NonNull
  public final android.widget.ImageView ivBanner;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout layoutBannerContainer;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout layoutBannerMore;

  @NonNull
  public final android.widget.TextView tvBannerTitle;

  @NonNull
  public final android.widget.TextView tvBannerSubTitle;

  @NonNull
  public final android.widget.TextView tvBannerProductCount;

  @NonNull
  public final android.view.View viewDivider;

  private LayoutShoppingLiveViewerProductBannerBinding(
      @NonNull ConstraintLayout rootView, @NonNull ImageView productImage,
      @NonNull ConstraintLayout bannerLayout, @NonNull ConstraintLayout infoLayout,
      @NonNull ConstraintLayout titleLayout, @NonNull ConstraintLayout badgeLayout,
      @NonNull TextView nameText, @NonNull TextView priceText,
      @NonNull TextView discountText, @NonNull TextView originalPriceText,
      @NonNull View divider, @NonNull android.widget.ImageView ivBanner, @NonNull androidx.constraintlayout.widget.ConstraintLayout layoutBannerContainer, @NonNull androidx.constraintlayout.widget.ConstraintLayout layoutBannerMore, @NonNull android.widget.TextView tvBannerTitle, @NonNull android.widget.TextView tvBannerSubTitle, @NonNull android.widget.TextView tvBannerProductCount, @NonNull android.view.View viewDivider) {
    this.ivBanner = ivBanner;
    this.layoutBannerContainer = layoutBannerContainer;
    this.layoutBannerMore = layoutBannerMore;
    this.tvBannerTitle = tvBannerTitle;
    this.tvBannerSubTitle = tvBannerSubTitle;
    this.tvBannerProductCount = tvBannerProductCount;
    this.viewDivider = viewDivider;
    this.rootView = rootView;
    this.productImage = productImage;
    this.bannerLayout = bannerLayout;
    this.infoLayout = infoLayout;
    this.titleLayout = titleLayout;
    this.badgeLayout = badgeLayout;
    this.nameText = nameText;
    this.priceText = priceText;
    this.discountText = discountText;
    this.originalPriceText = originalPriceText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Required by ViewBinding; returns the root that was passed to bind, whether it came from
    // inflate or from the caller.
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerProductBannerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so layout
    // attributes on the XML root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerProductBannerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // without adding the view; the add, if asked for, is a separate step below, and the returned
    // value is the inflated root rather than parent.
    View root = inflater.inflate(R.layout.V1, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so if a child is missing, the view is already in parent when
    // bind throws.
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerProductBannerBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that failed; for
    // example, if the lookup for R.id.K7 returns null, control leaves the block with id equal to
    // R.id.K7 and the message names that resource.
    missingId: {
      id = R.id.b5;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when nothing has that id.
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      // The root is cast rather than searched; if it is not a ConstraintLayout, this throws
      // ClassCastException after the first lookup and before the rest.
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

      id = R.id.ivBanner;
      android.widget.ImageView ivBanner = ViewBindings.findChildViewById(rootView, id);
      if (ivBanner == null) {
        break missingId;
      }

      id = R.id.layoutBannerContainer;
      androidx.constraintlayout.widget.ConstraintLayout layoutBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerContainer == null) {
        break missingId;
      }

      id = R.id.layoutBannerMore;
      androidx.constraintlayout.widget.ConstraintLayout layoutBannerMore = ViewBindings.findChildViewById(rootView, id);
      if (layoutBannerMore == null) {
        break missingId;
      }

      id = R.id.tvBannerTitle;
      android.widget.TextView tvBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerTitle == null) {
        break missingId;
      }

      id = R.id.tvBannerSubTitle;
      android.widget.TextView tvBannerSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerSubTitle == null) {
        break missingId;
      }

      id = R.id.tvBannerProductCount;
      android.widget.TextView tvBannerProductCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerProductCount == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      android.view.View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view; the root is passed twice, once as
      // rootView and once as bannerLayout.
      return new LayoutShoppingLiveViewerProductBannerBinding((ConstraintLayout) rootView, productImage,
          bannerLayout, infoLayout, titleLayout, badgeLayout, nameText, priceText, discountText,
          originalPriceText, divider, ivBanner, layoutBannerContainer, layoutBannerMore, tvBannerTitle, tvBannerSubTitle, tvBannerProductCount, viewDivider);
    }
    // Converts the numeric id into its resource name for the message; a NullPointerException is
    // what callers see for any missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
