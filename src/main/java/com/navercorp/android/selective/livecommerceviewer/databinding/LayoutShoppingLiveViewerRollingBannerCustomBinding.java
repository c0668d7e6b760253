/*
 * Binds a ConstraintLayout root holding a background image, an inner container and title and
 * period text views; it has the same shape as the card-benefit binding plus the image. The view
 * found by id becomes vgTextContainer and the root itself serves as vgCardContainer, so that field
 * and getRoot() refer to one object. Callers go through inflate, which creates the tree, or call
 * bind on an existing one; either way an instance exists only when every looked-up child was
 * found.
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

public final class LayoutShoppingLiveViewerRollingBannerCustomBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Required: a tree without this image fails bind before any other child is checked.
   */
  @NonNull
  public final AppCompatImageView ivBackground;

  @NonNull
  public final ConstraintLayout vgTextContainer;

  @NonNull
  public final ConstraintLayout vgCardContainer;

  @NonNull
  public final AppCompatTextView txvTitle;

  @NonNull
  public final AppCompatTextView txvPeriod;

  private LayoutShoppingLiveViewerRollingBannerCustomBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivBackground,
      @NonNull ConstraintLayout vgTextContainer,
      @NonNull ConstraintLayout vgCardContainer,
      @NonNull AppCompatTextView txvTitle,
      @NonNull AppCompatTextView txvPeriod) {
    this.rootView = rootView;
    this.ivBackground = ivBackground;
    this.vgTextContainer = vgTextContainer;
    this.vgCardContainer = vgCardContainer;
    this.txvTitle = txvTitle;
    this.txvPeriod = txvPeriod;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerCustomBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerCustomBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The tree is created unattached and added to parent only when attachToParent is true, and
    // bind then runs on it either way.
    View root = inflater.inflate(R.layout.o2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerCustomBinding bind(
      @NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.P5;
      AppCompatImageView ivBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivBackground == null) {
        break missingId;
      }

      id = R.id.J7;
      ConstraintLayout vgTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (vgTextContainer == null) {
        break missingId;
      }

      // Reuses the root with no null check, so only the four id lookups can leave the block; a
      // non-ConstraintLayout root throws ClassCastException here instead.
      ConstraintLayout vgCardContainer = (ConstraintLayout) rootView;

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

      // Reached only after all four lookups succeed; the root is passed both as the root and as
      // vgCardContainer.
      return new LayoutShoppingLiveViewerRollingBannerCustomBinding((ConstraintLayout) rootView,
          ivBackground, vgTextContainer, vgCardContainer, txvTitle, txvPeriod);
    }
    // Reports the id of the first absent child, for example the background image's id when that
    // view is missing, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
