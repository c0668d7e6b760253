/*
 * Holds typed references to a ConstraintLayout root and nine child views of one inflated tree:
 * four image views, two text views, two inner ConstraintLayouts and a Lottie animation view.
 * Callers either call inflate, which creates the tree and hands it to bind, or call bind on a tree
 * that already exists. bind looks up each child by resource id in a fixed order and builds an
 * instance only after all nine are found; otherwise it throws, so every public field of a returned
 * instance is non-null. Instances hold no other state and do not change after construction.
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

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerReplayUserActionPortraitBinding implements ViewBinding {
  /**
   * Root of the bound tree; getRoot returns it, and bind fills it by casting the view it was given
   * rather than by looking it up.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivReplayRightFirst;

  @NonNull
  public final ImageView ivReplayRightSecond;

  @NonNull
  public final ImageView ivReplayRightThird;

  @NonNull
  public final ImageView ivReplayRightFourth;

  @NonNull
  public final ConstraintLayout layoutMessageArea;

  @NonNull
  public final TextView txvReplayRightTitle;

  @NonNull
  public final TextView txvReplayRightSubTitle;

  /**
   * Typed as the Lottie view so callers can drive the animation directly without casting.
   */
  @NonNull
  public final LottieAnimationView viewReplayAnimation;

  @NonNull
  public final ConstraintLayout vgCircleBottomArea;

  private LayoutShoppingLiveViewerReplayUserActionPortraitBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageView ivReplayRightFirst,
      @NonNull ImageView ivReplayRightSecond,
      @NonNull ImageView ivReplayRightThird,
      @NonNull ImageView ivReplayRightFourth,
      @NonNull ConstraintLayout layoutMessageArea,
      @NonNull TextView txvReplayRightTitle,
      @NonNull TextView txvReplayRightSubTitle,
      @NonNull LottieAnimationView viewReplayAnimation,
      @NonNull ConstraintLayout vgCircleBottomArea) {
    this.rootView = rootView;
    this.ivReplayRightFirst = ivReplayRightFirst;
    this.ivReplayRightSecond = ivReplayRightSecond;
    this.ivReplayRightThird = ivReplayRightThird;
    this.ivReplayRightFourth = ivReplayRightFourth;
    this.layoutMessageArea = layoutMessageArea;
    this.txvReplayRightTitle = txvReplayRightTitle;
    this.txvReplayRightSubTitle = txvReplayRightSubTitle;
    this.viewReplayAnimation = viewReplayAnimation;
    this.vgCircleBottomArea = vgCircleBottomArea;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerReplayUserActionPortraitBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout attributes have no parent to generate layout params
    // from, so the caller supplies params when it adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerReplayUserActionPortraitBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes parent so the root gets params that parent generates, but passes false so that adding
    // happens only through the explicit addView below when attachToParent is true.
    View root = inflater.inflate(R.layout.h2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so if a lookup fails the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerReplayUserActionPortraitBinding bind(
      @NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups follow field order; if both the first and second image views are absent, only this
      // first id is reported, because the block is left at the first null.
      id = R.id.S4;
      ImageView ivReplayRightFirst = ViewBindings.findChildViewById(rootView, id);
      if (ivReplayRightFirst == null) {
        break missingId;
      }

      id = R.id.R4;
      ImageView ivReplayRightSecond = ViewBindings.findChildViewById(rootView, id);
      if (ivReplayRightSecond == null) {
        break missingId;
      }

      id = R.id.G5;
      ImageView ivReplayRightThird = ViewBindings.findChildViewById(rootView, id);
      if (ivReplayRightThird == null) {
        break missingId;
      }

      id = R.id.C6;
      ImageView ivReplayRightFourth = ViewBindings.findChildViewById(rootView, id);
      if (ivReplayRightFourth == null) {
        break missingId;
      }

      id = R.id.R8;
      ConstraintLayout layoutMessageArea = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessageArea == null) {
        break missingId;
      }

      id = R.id.Ng;
      TextView txvReplayRightTitle = ViewBindings.findChildViewById(rootView, id);
      if (txvReplayRightTitle == null) {
        break missingId;
      }

      id = R.id.Gh;
      TextView txvReplayRightSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (txvReplayRightSubTitle == null) {
        break missingId;
      }

      id = R.id.Tk;
      LottieAnimationView viewReplayAnimation = ViewBindings.findChildViewById(rootView, id);
      if (viewReplayAnimation == null) {
        break missingId;
      }

      id = R.id.Dl;
      ConstraintLayout vgCircleBottomArea = ViewBindings.findChildViewById(rootView, id);
      if (vgCircleBottomArea == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded; the cast requires the root to be a
      // ConstraintLayout, and any other root type throws ClassCastException here even though every
      // child was found.
      return new LayoutShoppingLiveViewerReplayUserActionPortraitBinding((ConstraintLayout) rootView,
          ivReplayRightFirst, ivReplayRightSecond, ivReplayRightThird, ivReplayRightFourth,
          layoutMessageArea, txvReplayRightTitle, txvReplayRightSubTitle, viewReplayAnimation,
          vgCircleBottomArea);
    }
    // Reached only through a break, so id still holds the id whose lookup returned null;
    // getResourceName turns it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
