/*
 * Wraps the camera-adjust layout so callers get each of its views as a typed, non-null field
 * instead of searching the tree themselves. Both inflate methods build the tree from
 * R.layout.layout_live_camera_adjust and hand its root to bind. bind looks up every required child
 * by id and passes them all to the private constructor. Because the constructor is only reached
 * after every lookup succeeds, an existing binding never holds a missing view; otherwise bind
 * throws. The root ConstraintLayout is kept in rootView and returned by getRoot.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveCameraAdjustBinding implements ViewBinding {
  /**
   * Root of the inflated tree, cast from the argument given to bind; layoutLiveCameraAdjustView
   * refers to this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBrightness;

  @NonNull
  public final ImageView ivContrast;

  @NonNull
  public final ImageView ivExposure;

  @NonNull
  public final ImageView ivOriginal;

  @NonNull
  public final ImageView ivSaturation;

  @NonNull
  public final ImageView ivWhiteBalance;

  @NonNull
  public final ConstraintLayout layoutBrightness;

  @NonNull
  public final ConstraintLayout layoutContrast;

  @NonNull
  public final ConstraintLayout layoutExposure;

  /**
   * Not found by a child lookup: bind assigns the root itself here, so this field and getRoot()
   * return the same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout layoutLiveCameraAdjustView;

  @NonNull
  public final ConstraintLayout layoutMainCameraAdjust;

  @NonNull
  public final ConstraintLayout layoutSaturation;

  @NonNull
  public final SeekBar sbCameraAdjust;

  @NonNull
  public final TextView tvBrightness;

  @NonNull
  public final TextView tvCameraAdjustAlpha;

  @NonNull
  public final TextView tvContrast;

  @NonNull
  public final TextView tvExposure;

  @NonNull
  public final TextView tvSaturation;

  @NonNull
  public final TextView tvWhiteBalance;

  /**
   * Private so that bind is the only caller, and bind calls it only after all 18 child lookups
   * have returned non-null views.
   */
  private LayoutLiveCameraAdjustBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBrightness, @NonNull ImageView ivContrast,
      @NonNull ImageView ivExposure, @NonNull ImageView ivOriginal,
      @NonNull ImageView ivSaturation, @NonNull ImageView ivWhiteBalance,
      @NonNull ConstraintLayout layoutBrightness, @NonNull ConstraintLayout layoutContrast,
      @NonNull ConstraintLayout layoutExposure,
      @NonNull ConstraintLayout layoutLiveCameraAdjustView,
      @NonNull ConstraintLayout layoutMainCameraAdjust, @NonNull ConstraintLayout layoutSaturation,
      @NonNull SeekBar sbCameraAdjust, @NonNull TextView tvBrightness,
      @NonNull TextView tvCameraAdjustAlpha, @NonNull TextView tvContrast,
      @NonNull TextView tvExposure, @NonNull TextView tvSaturation, @NonNull TextView tvWhiteBalance) {
    this.rootView = rootView;
    this.ivBrightness = ivBrightness;
    this.ivContrast = ivContrast;
    this.ivExposure = ivExposure;
    this.ivOriginal = ivOriginal;
    this.ivSaturation = ivSaturation;
    this.ivWhiteBalance = ivWhiteBalance;
    this.layoutBrightness = layoutBrightness;
    this.layoutContrast = layoutContrast;
    this.layoutExposure = layoutExposure;
    this.layoutLiveCameraAdjustView = layoutLiveCameraAdjustView;
    this.layoutMainCameraAdjust = layoutMainCameraAdjust;
    this.layoutSaturation = layoutSaturation;
    this.sbCameraAdjust = sbCameraAdjust;
    this.tvBrightness = tvBrightness;
    this.tvCameraAdjustAlpha = tvCameraAdjustAlpha;
    this.tvContrast = tvContrast;
    this.tvExposure = tvExposure;
    this.tvSaturation = tvSaturation;
    this.tvWhiteBalance = tvWhiteBalance;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveCameraAdjustBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so LayoutInflater ignores the root's layout_ attributes from the XML
    // and the returned root carries no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveCameraAdjustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so LayoutInflater returns the layout's own root
    // rather than parent. Parent is still passed so the root gets layout params generated for that
    // parent's type.
    View root = inflater.inflate(R.layout.layout_live_camera_adjust, parent, false);
    // Attaching is done by hand after inflating, so parent must be non-null whenever
    // attachToParent is true, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveCameraAdjustBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Each failed lookup breaks out of this labeled block to the error code below, with id still
    // holding the resource id that was not found. A full pass ends at the return inside the block
    // and never reaches the throw.
    missingId: {
      id = R.id.iv_brightness;
      // findChildViewById searches the views beneath rootView and, being generic, casts the match
      // to the declared type. A view that has this id but is not an ImageView makes this
      // assignment throw ClassCastException.
      ImageView ivBrightness = ViewBindings.findChildViewById(rootView, id);
      if (ivBrightness == null) {
        break missingId;
      }

      id = R.id.iv_contrast;
      ImageView ivContrast = ViewBindings.findChildViewById(rootView, id);
      if (ivContrast == null) {
        break missingId;
      }

      id = R.id.iv_exposure;
      ImageView ivExposure = ViewBindings.findChildViewById(rootView, id);
      if (ivExposure == null) {
        break missingId;
      }

      id = R.id.iv_original;
      ImageView ivOriginal = ViewBindings.findChildViewById(rootView, id);
      if (ivOriginal == null) {
        break missingId;
      }

      id = R.id.iv_saturation;
      ImageView ivSaturation = ViewBindings.findChildViewById(rootView, id);
      if (ivSaturation == null) {
        break missingId;
      }

      id = R.id.iv_white_balance;
      ImageView ivWhiteBalance = ViewBindings.findChildViewById(rootView, id);
      if (ivWhiteBalance == null) {
        break missingId;
      }

      id = R.id.layout_brightness;
      ConstraintLayout layoutBrightness = ViewBindings.findChildViewById(rootView, id);
      if (layoutBrightness == null) {
        break missingId;
      }

      id = R.id.layout_contrast;
      ConstraintLayout layoutContrast = ViewBindings.findChildViewById(rootView, id);
      if (layoutContrast == null) {
        break missingId;
      }

      id = R.id.layout_exposure;
      ConstraintLayout layoutExposure = ViewBindings.findChildViewById(rootView, id);
      if (layoutExposure == null) {
        break missingId;
      }

      // The root is taken directly, with no lookup and no change to id. rootView must therefore be
      // a ConstraintLayout, or this cast throws ClassCastException before any later lookup runs.
      ConstraintLayout layoutLiveCameraAdjustView = (ConstraintLayout) rootView;

      id = R.id.layout_main_camera_adjust;
      ConstraintLayout layoutMainCameraAdjust = ViewBindings.findChildViewById(rootView, id);
      if (layoutMainCameraAdjust == null) {
        break missingId;
      }

      id = R.id.layout_saturation;
      ConstraintLayout layoutSaturation = ViewBindings.findChildViewById(rootView, id);
      if (layoutSaturation == null) {
        break missingId;
      }

      id = R.id.sb_camera_adjust;
      SeekBar sbCameraAdjust = ViewBindings.findChildViewById(rootView, id);
      if (sbCameraAdjust == null) {
        break missingId;
      }

      id = R.id.tv_brightness;
      TextView tvBrightness = ViewBindings.findChildViewById(rootView, id);
      if (tvBrightness == null) {
        break missingId;
      }

      id = R.id.tv_camera_adjust_alpha;
      TextView tvCameraAdjustAlpha = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraAdjustAlpha == null) {
        break missingId;
      }

      id = R.id.tv_contrast;
      TextView tvContrast = ViewBindings.findChildViewById(rootView, id);
      if (tvContrast == null) {
        break missingId;
      }

      id = R.id.tv_exposure;
      TextView tvExposure = ViewBindings.findChildViewById(rootView, id);
      if (tvExposure == null) {
        break missingId;
      }

      id = R.id.tv_saturation;
      TextView tvSaturation = ViewBindings.findChildViewById(rootView, id);
      if (tvSaturation == null) {
        break missingId;
      }

      id = R.id.tv_white_balance;
      TextView tvWhiteBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvWhiteBalance == null) {
        break missingId;
      }

      return new LayoutLiveCameraAdjustBinding((ConstraintLayout) rootView, ivBrightness, ivContrast,
          ivExposure, ivOriginal, ivSaturation, ivWhiteBalance, layoutBrightness, layoutContrast,
          layoutExposure, layoutLiveCameraAdjustView, layoutMainCameraAdjust, layoutSaturation,
          sbCameraAdjust, tvBrightness, tvCameraAdjustAlpha, tvContrast, tvExposure, tvSaturation,
          tvWhiteBalance);
    }
    // Reached only through a break. Lookups run in the fixed order above and stop at the first
    // miss: if tv_contrast and tv_exposure were both absent, id holds tv_contrast and only that
    // name is reported. getResourceName gives the full package:type/entry form, ending in
    // id/tv_contrast for that case.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see this exception instead of a binding with null fields, so every @NonNull field
    // promise holds for any binding that is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
