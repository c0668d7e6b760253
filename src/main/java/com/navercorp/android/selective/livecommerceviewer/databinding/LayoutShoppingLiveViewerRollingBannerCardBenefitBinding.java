/*
 * Binds a ConstraintLayout root with an inner container and title and period text views, like the
 * brand-day binding but without its group and image. Here the root itself is exposed as
 * vgCardContainer, while the view found by id becomes vgTextContainer, so getRoot() and
 * vgCardContainer are the same object. inflate creates the tree and delegates to bind, which
 * throws if any looked-up child is absent.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerRollingBannerCardBenefitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The only container found by id; its absence is reported before the text views are searched.
   */
  @NonNull
  public final ConstraintLayout vgTextContainer;

  /**
   * Alias of rootView, set in bind without a lookup.
   */
  @NonNull
  public final ConstraintLayout vgCardContainer;

  @NonNull
  public final AppCompatTextView txvTitle;

  @NonNull
  public final AppCompatTextView txvPeriod;

  private LayoutShoppingLiveViewerRollingBannerCardBenefitBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout vgTextContainer,
      @NonNull ConstraintLayout vgCardContainer,
      @NonNull AppCompatTextView txvTitle,
      @NonNull AppCompatTextView txvPeriod) {
    this.rootView = rootView;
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
  public static LayoutShoppingLiveViewerRollingBannerCardBenefitBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerCardBenefitBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.n2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerCardBenefitBinding bind(
      @NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.J7;
      ConstraintLayout vgTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (vgTextContainer == null) {
        break missingId;
      }

      // The cast comes before the title and period lookups, so a root of the wrong type throws
      // ClassCastException even when those children are also missing, instead of the missing-view
      // exception.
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

      // The same rootView appears twice in the arguments, once as the root and once as
      // vgCardContainer.
      return new LayoutShoppingLiveViewerRollingBannerCardBenefitBinding((ConstraintLayout) rootView,
          vgTextContainer, vgCardContainer, txvTitle, txvPeriod);
    }
    // id holds the last id assigned before the break; the alias step assigns none, so it can never
    // be the reported one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
