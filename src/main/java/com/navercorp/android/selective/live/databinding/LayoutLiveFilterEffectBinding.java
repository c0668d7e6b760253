/*
 * Binds the filter-and-effect panel layout: its three tab labels, their marker dots, a controller
 * container, and three included sub-layouts that each get their own binding object. inflate
 * creates R.layout.layout_live_filter_effect and passes the root to bind. bind resolves IDs one at
 * a time in a fixed order, and wraps each included sub-layout with that type's bind before moving
 * on. The constructor runs only after all fourteen of its arguments are ready, so a returned
 * instance has every field set.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveFilterEffectBinding implements ViewBinding {
  /**
   * Same object as layoutLiveFilterEffectView, because bind passes the root for both parameters.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutController;

  /**
   * Held as a binding wrapper rather than a View. It is built by passing the view found under
   * layout_live_camera_adjust to that type's bind, and the color-filter and effect fields below
   * are built the same way.
   */
  @NonNull
  public final LayoutLiveCameraAdjustBinding layoutLiveCameraAdjust;

  @NonNull
  public final LayoutLiveColorFilterBinding layoutLiveColorFilter;

  @NonNull
  public final LayoutLiveEffectBinding layoutLiveEffect;

  @NonNull
  public final ConstraintLayout layoutLiveFilterEffectView;

  @NonNull
  public final TextView tvCameraAdjust;

  @NonNull
  public final TextView tvEffect;

  @NonNull
  public final TextView tvFilter;

  /**
   * The plain dots are held as View and the new-dots as ImageView, so only the new-dots get a
   * class-specific cast in bind.
   */
  @NonNull
  public final View viewCameraAdjustDot;

  @NonNull
  public final ImageView viewCameraAdjustNewDot;

  @NonNull
  public final View viewEffectDot;

  @NonNull
  public final ImageView viewEffectNewDot;

  @NonNull
  public final View viewFilterDot;

  private LayoutLiveFilterEffectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutController,
      @NonNull LayoutLiveCameraAdjustBinding layoutLiveCameraAdjust,
      @NonNull LayoutLiveColorFilterBinding layoutLiveColorFilter,
      @NonNull LayoutLiveEffectBinding layoutLiveEffect,
      @NonNull ConstraintLayout layoutLiveFilterEffectView,
      @NonNull TextView tvCameraAdjust,
      @NonNull TextView tvEffect,
      @NonNull TextView tvFilter,
      @NonNull View viewCameraAdjustDot,
      @NonNull ImageView viewCameraAdjustNewDot,
      @NonNull View viewEffectDot,
      @NonNull ImageView viewEffectNewDot,
      @NonNull View viewFilterDot) {
    this.rootView = rootView;
    this.layoutController = layoutController;
    this.layoutLiveCameraAdjust = layoutLiveCameraAdjust;
    this.layoutLiveColorFilter = layoutLiveColorFilter;
    this.layoutLiveEffect = layoutLiveEffect;
    this.layoutLiveFilterEffectView = layoutLiveFilterEffectView;
    this.tvCameraAdjust = tvCameraAdjust;
    this.tvEffect = tvEffect;
    this.tvFilter = tvFilter;
    this.viewCameraAdjustDot = viewCameraAdjustDot;
    this.viewCameraAdjustNewDot = viewCameraAdjustNewDot;
    this.viewEffectDot = viewEffectDot;
    this.viewEffectNewDot = viewEffectNewDot;
    this.viewFilterDot = viewFilterDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveFilterEffectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveFilterEffectBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater can take layout params from parent because false is passed here. Attachment
    // happens only through addView, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.layout_live_filter_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveFilterEffectBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Lookups run in declaration order, and the first null stops the block. Views after the
    // missing one are never searched.
    missingId: {
      id = R.id.layout_controller;
      ConstraintLayout layoutController = ViewBindings.findChildViewById(rootView, id);
      if (layoutController == null) {
        break missingId;
      }

      id = R.id.layout_live_camera_adjust;
      View layoutLiveCameraAdjust = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveCameraAdjust == null) {
        break missingId;
      }
      // The lookup result is only known to be a View, and the sub-layout's own bind turns it into
      // a binding. If that call throws, the exception leaves this method before any later ID is
      // checked, so the message below never names it.
      LayoutLiveCameraAdjustBinding binding_layoutLiveCameraAdjust = LayoutLiveCameraAdjustBinding.bind(layoutLiveCameraAdjust);

      id = R.id.layout_live_color_filter;
      View layoutLiveColorFilter = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveColorFilter == null) {
        break missingId;
      }
      LayoutLiveColorFilterBinding binding_layoutLiveColorFilter = LayoutLiveColorFilterBinding.bind(layoutLiveColorFilter);

      id = R.id.layout_live_effect;
      View layoutLiveEffect = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveEffect == null) {
        break missingId;
      }
      LayoutLiveEffectBinding binding_layoutLiveEffect = LayoutLiveEffectBinding.bind(layoutLiveEffect);

      // The root is cast rather than searched for. A ClassCastException here happens only after
      // the three included layouts have already been bound.
      ConstraintLayout layoutLiveFilterEffectView = (ConstraintLayout) rootView;

      id = R.id.tv_camera_adjust;
      TextView tvCameraAdjust = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraAdjust == null) {
        break missingId;
      }

      id = R.id.tv_effect;
      TextView tvEffect = ViewBindings.findChildViewById(rootView, id);
      if (tvEffect == null) {
        break missingId;
      }

      id = R.id.tv_filter;
      TextView tvFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter == null) {
        break missingId;
      }

      id = R.id.view_camera_adjust_dot;
      View viewCameraAdjustDot = ViewBindings.findChildViewById(rootView, id);
      if (viewCameraAdjustDot == null) {
        break missingId;
      }

      id = R.id.view_camera_adjust_new_dot;
      ImageView viewCameraAdjustNewDot = ViewBindings.findChildViewById(rootView, id);
      if (viewCameraAdjustNewDot == null) {
        break missingId;
      }

      id = R.id.view_effect_dot;
      View viewEffectDot = ViewBindings.findChildViewById(rootView, id);
      if (viewEffectDot == null) {
        break missingId;
      }

      id = R.id.view_effect_new_dot;
      ImageView viewEffectNewDot = ViewBindings.findChildViewById(rootView, id);
      if (viewEffectNewDot == null) {
        break missingId;
      }

      id = R.id.view_filter_dot;
      View viewFilterDot = ViewBindings.findChildViewById(rootView, id);
      if (viewFilterDot == null) {
        break missingId;
      }

      // All three sub-layout bindings are passed where the constructor expects them, in place of
      // the raw views found for their IDs.
      return new LayoutLiveFilterEffectBinding((ConstraintLayout) rootView, layoutController,
          binding_layoutLiveCameraAdjust, binding_layoutLiveColorFilter, binding_layoutLiveEffect,
          layoutLiveFilterEffectView, tvCameraAdjust, tvEffect, tvFilter, viewCameraAdjustDot,
          viewCameraAdjustNewDot, viewEffectDot, viewEffectNewDot, viewFilterDot);
    }
    // For example, if every view up to tv_effect exists but tv_effect does not, id holds
    // R.id.tv_effect and the message names it. tv_filter and the dot views are then not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
