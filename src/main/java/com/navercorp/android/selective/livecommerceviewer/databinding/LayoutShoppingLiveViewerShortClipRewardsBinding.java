/*
 * Binds a layout of reward sections to typed fields: four section containers, two Group helpers,
 * five icons, a progress bar, two texts, two animation views and one more Group. Callers inflate
 * the layout resource through inflate, which passes the result to bind, or call bind on an
 * existing view. bind performs seventeen lookups in a fixed order and builds the object only when
 * every one succeeds. The first failure stops the sequence and throws with that view's resource
 * name. All references are final and are set once in the private constructor.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerShortClipRewardsBinding implements ViewBinding {
  /**
   * Root of the bound layout. It is cast from the view given to bind and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout pointLayout;

  @NonNull
  public final ConstraintLayout couponLayout;

  @NonNull
  public final ConstraintLayout stampLayout;

  @NonNull
  public final ConstraintLayout bonusLayout;

  /**
   * pointGroup and couponGroup are ConstraintLayout Group helpers. They reference other views
   * instead of containing them, so setting visibility on one applies to the views it references.
   */
  @NonNull
  public final Group pointGroup;

  @NonNull
  public final Group couponGroup;

  @NonNull
  public final AppCompatImageView pointIcon;

  @NonNull
  public final AppCompatImageView couponIcon;

  @NonNull
  public final AppCompatImageView stampIcon;

  @NonNull
  public final AppCompatImageView bonusIcon;

  @NonNull
  public final AppCompatImageView checkIcon;

  /**
   * bind only finds this view; it sets no range or progress.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView pointText;

  @NonNull
  public final AppCompatTextView couponText;

  @NonNull
  public final LottieAnimationView stampAnimation;

  @NonNull
  public final LottieAnimationView bonusAnimation;

  /**
   * Looked up last, by R.id.group_rewards_watching_point_not_complete. Like every other child it
   * is required, so a layout without it cannot be bound.
   */
  @NonNull
  public final Group groupRewardsWatchingPointNotComplete;

  /**
   * The constructor is private, so the only path to an instance is bind with all seventeen
   * children found. Arguments are stored in the same order they are declared.
   */
  private LayoutShoppingLiveViewerShortClipRewardsBinding(
      @NonNull ConstraintLayout root, @NonNull ConstraintLayout pointLayout,
      @NonNull ConstraintLayout couponLayout,
      @NonNull ConstraintLayout stampLayout,
      @NonNull ConstraintLayout bonusLayout, @NonNull Group pointGroup,
      @NonNull Group couponGroup, @NonNull AppCompatImageView pointIcon,
      @NonNull AppCompatImageView couponIcon,
      @NonNull AppCompatImageView stampIcon,
      @NonNull AppCompatImageView bonusIcon,
      @NonNull AppCompatImageView checkIcon,
      @NonNull ProgressBar progressBar,
      @NonNull AppCompatTextView pointText,
      @NonNull AppCompatTextView couponText,
      @NonNull LottieAnimationView stampAnimation,
      @NonNull LottieAnimationView bonusAnimation,
      @NonNull Group groupRewardsWatchingPointNotComplete) {
    this.root = root;
    this.pointLayout = pointLayout;
    this.couponLayout = couponLayout;
    this.stampLayout = stampLayout;
    this.bonusLayout = bonusLayout;
    this.pointGroup = pointGroup;
    this.couponGroup = couponGroup;
    this.pointIcon = pointIcon;
    this.couponIcon = couponIcon;
    this.stampIcon = stampIcon;
    this.bonusIcon = bonusIcon;
    this.checkIcon = checkIcon;
    this.progressBar = progressBar;
    this.pointText = pointText;
    this.couponText = couponText;
    this.stampAnimation = stampAnimation;
    this.bonusAnimation = bonusAnimation;
    this.groupRewardsWatchingPointNotComplete = groupRewardsWatchingPointNotComplete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerShortClipRewardsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so parent can supply layout params, and attachToParent then adds
   * the view, which needs a non-null parent. The one-argument inflate is the same as passing null
   * and false.
   */
  @NonNull
  public static LayoutShoppingLiveViewerShortClipRewardsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.O2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerShortClipRewardsBinding bind(
      @NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // The order of lookups decides which id is reported when several are missing. With both J1
      // and K1 absent, the break happens here and the message names only J1.
      id = R.id.J1;
      ConstraintLayout pointLayout = ViewBindings.findChildViewById(rootView, id);
      if (pointLayout == null) {
        break missingId;
      }

      id = R.id.K1;
      ConstraintLayout couponLayout = ViewBindings.findChildViewById(rootView, id);
      if (couponLayout == null) {
        break missingId;
      }

      id = R.id.L1;
      ConstraintLayout stampLayout = ViewBindings.findChildViewById(rootView, id);
      if (stampLayout == null) {
        break missingId;
      }

      id = R.id.M1;
      ConstraintLayout bonusLayout = ViewBindings.findChildViewById(rootView, id);
      if (bonusLayout == null) {
        break missingId;
      }

      id = R.id.f4;
      Group pointGroup = ViewBindings.findChildViewById(rootView, id);
      if (pointGroup == null) {
        break missingId;
      }

      id = R.id.g4;
      Group couponGroup = ViewBindings.findChildViewById(rootView, id);
      if (couponGroup == null) {
        break missingId;
      }

      id = R.id.e6;
      AppCompatImageView pointIcon = ViewBindings.findChildViewById(rootView, id);
      if (pointIcon == null) {
        break missingId;
      }

      id = R.id.f6;
      AppCompatImageView couponIcon = ViewBindings.findChildViewById(rootView, id);
      if (couponIcon == null) {
        break missingId;
      }

      id = R.id.R6;
      AppCompatImageView stampIcon = ViewBindings.findChildViewById(rootView, id);
      if (stampIcon == null) {
        break missingId;
      }

      id = R.id.U6;
      AppCompatImageView bonusIcon = ViewBindings.findChildViewById(rootView, id);
      if (bonusIcon == null) {
        break missingId;
      }

      id = R.id.V6;
      AppCompatImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      // For example, if the eleven views before this one are found but this one is not, id is
      // R.id.Gb at the break and no binding object is created.
      id = R.id.Gb;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.dj;
      AppCompatTextView pointText = ViewBindings.findChildViewById(rootView, id);
      if (pointText == null) {
        break missingId;
      }

      id = R.id.ej;
      AppCompatTextView couponText = ViewBindings.findChildViewById(rootView, id);
      if (couponText == null) {
        break missingId;
      }

      id = R.id.Xk;
      LottieAnimationView stampAnimation = ViewBindings.findChildViewById(rootView, id);
      if (stampAnimation == null) {
        break missingId;
      }

      id = R.id.Yk;
      LottieAnimationView bonusAnimation = ViewBindings.findChildViewById(rootView, id);
      if (bonusAnimation == null) {
        break missingId;
      }

      // The declared type is Group, so a view with this id but another class fails at this
      // assignment with ClassCastException rather than returning null.
      id = R.id.group_rewards_watching_point_not_complete;
      Group groupRewardsWatchingPointNotComplete = ViewBindings.findChildViewById(rootView, id);
      if (groupRewardsWatchingPointNotComplete == null) {
        break missingId;
      }

      // The root cast sits after all lookups, so a wrong root type is noticed only once every
      // child is found.
      return new LayoutShoppingLiveViewerShortClipRewardsBinding((ConstraintLayout) rootView, pointLayout,
          couponLayout, stampLayout, bonusLayout, pointGroup, couponGroup, pointIcon, couponIcon,
          stampIcon, bonusIcon, checkIcon, progressBar, pointText, couponText, stampAnimation,
          bonusAnimation, groupRewardsWatchingPointNotComplete);
    }
    // getResourceName gives the full package:type/entry name for the stored id, and that name is
    // appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
