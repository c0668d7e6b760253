/*
 * Binds a ConstraintLayout root holding a Group, an image view, a card container, and a title and
 * period text pair, found by id in a fixed order. vgTextContainer is not looked up: bind assigns
 * it the root itself, so vgTextContainer and getRoot() return the same object. inflate builds the
 * tree and goes through bind, which throws when any looked-up child is absent.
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
import androidx.constraintlayout.widget.Group;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerRollingBannerBrandDayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies visibility and elevation changes to the views it references
   * rather than containing them.
   */
  @NonNull
  public final Group cardGroup;

  @NonNull
  public final AppCompatImageView ivBrandDay;

  /**
   * Filled from the J7 lookup, the same id that the card-benefit and custom bindings in this
   * package assign to vgTextContainer instead.
   */
  @NonNull
  public final ConstraintLayout vgCardContainer;

  /**
   * Same object as rootView, so changes through this field act on the whole bound tree.
   */
  @NonNull
  public final ConstraintLayout vgTextContainer;

  @NonNull
  public final AppCompatTextView txvTitle;

  @NonNull
  public final AppCompatTextView txvPeriod;

  private LayoutShoppingLiveViewerRollingBannerBrandDayBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull Group cardGroup,
      @NonNull AppCompatImageView ivBrandDay,
      @NonNull ConstraintLayout vgCardContainer,
      @NonNull ConstraintLayout vgTextContainer,
      @NonNull AppCompatTextView txvTitle,
      @NonNull AppCompatTextView txvPeriod) {
    this.rootView = rootView;
    this.cardGroup = cardGroup;
    this.ivBrandDay = ivBrandDay;
    this.vgCardContainer = vgCardContainer;
    this.vgTextContainer = vgTextContainer;
    this.txvTitle = txvTitle;
    this.txvPeriod = txvPeriod;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerBrandDayBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerBrandDayBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.m2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerBrandDayBinding bind(
      @NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.k4;
      Group cardGroup = ViewBindings.findChildViewById(rootView, id);
      if (cardGroup == null) {
        break missingId;
      }

      id = R.id.k7;
      AppCompatImageView ivBrandDay = ViewBindings.findChildViewById(rootView, id);
      if (ivBrandDay == null) {
        break missingId;
      }

      id = R.id.J7;
      ConstraintLayout vgCardContainer = ViewBindings.findChildViewById(rootView, id);
      if (vgCardContainer == null) {
        break missingId;
      }

      // No lookup and no null check: the root is reused, so this step can never leave the block.
      ConstraintLayout vgTextContainer = (ConstraintLayout) rootView;

      // Hj is also the title id in the short-clip dialog binding; each binding searches only under
      // its own root, so the shared id resolves separately in each tree.
      id = R.id.Hj;
      AppCompatTextView txvTitle = ViewBindings.findChildViewById(rootView, id);
      if (txvTitle == null) {
        break missingId;
      }

      id = R.id.wj;
      AppCompatTextView txvPeriod = ViewBindings.findChildViewById(rootView, id);
      if (txvPeriod == null) {
        break missingId;
      }

      // The root is cast twice, here and above for vgTextContainer; both require a
      // ConstraintLayout root.
      return new LayoutShoppingLiveViewerRollingBannerBrandDayBinding((ConstraintLayout) rootView,
          cardGroup, ivBrandDay, vgCardContainer, vgTextContainer, txvTitle, txvPeriod);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
