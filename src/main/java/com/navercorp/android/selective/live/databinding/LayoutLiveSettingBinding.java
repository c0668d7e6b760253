/*
 * Gives typed access to the views of the live-setting layout: icons, rows, two switches and their
 * labels. Either inflate overload inflates that layout and passes the root to bind. Bind looks up
 * nineteen child IDs in a fixed order and treats the root itself as one more ConstraintLayout. It
 * then builds the binding through the private constructor. A missing child stops bind with a
 * NullPointerException that names the first ID not found, so a binding never holds a null view.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCopy;

  @NonNull
  public final ImageView ivFrontCameraReverse;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final ImageView ivMicVolumeCheck;

  @NonNull
  public final ImageView ivNetworkCheck;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final ConstraintLayout layoutCheckMicVolume;

  @NonNull
  public final ConstraintLayout layoutCopy;

  @NonNull
  public final ConstraintLayout layoutFrontCamera;

  /**
   * Alias of rootView, filled by casting the root rather than by an ID lookup. It names the same
   * container that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout layoutLiveSettingView;

  @NonNull
  public final ConstraintLayout layoutMic;

  @NonNull
  public final ConstraintLayout layoutNetworkCheck;

  @NonNull
  public final ConstraintLayout layoutShare;

  /**
   * Bound as android.widget.Switch. A view with this ID of another class fails at the assignment
   * in bind with ClassCastException, not with the missing-view error.
   */
  @NonNull
  public final Switch switchFrontCameraReverse;

  @NonNull
  public final Switch switchMic;

  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvFrontCameraReverse;

  @NonNull
  public final TextView tvMicVolumeCheck;

  @NonNull
  public final TextView tvNetworkCheck;

  @NonNull
  public final TextView tvShare;

  /**
   * Parameters follow the field order one for one. Many share a type, so swapping two arguments
   * would still compile but would bind the wrong views.
   */
  private LayoutLiveSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCopy,
      @NonNull ImageView ivFrontCameraReverse,
      @NonNull ImageView ivMic,
      @NonNull ImageView ivMicVolumeCheck,
      @NonNull ImageView ivNetworkCheck,
      @NonNull ImageView ivShare,
      @NonNull ConstraintLayout layoutCheckMicVolume,
      @NonNull ConstraintLayout layoutCopy,
      @NonNull ConstraintLayout layoutFrontCamera,
      @NonNull ConstraintLayout layoutLiveSettingView,
      @NonNull ConstraintLayout layoutMic,
      @NonNull ConstraintLayout layoutNetworkCheck,
      @NonNull ConstraintLayout layoutShare,
      @NonNull Switch switchFrontCameraReverse,
      @NonNull Switch switchMic, @NonNull TextView tvCopy,
      @NonNull TextView tvFrontCameraReverse,
      @NonNull TextView tvMicVolumeCheck,
      @NonNull TextView tvNetworkCheck, @NonNull TextView tvShare) {
    this.rootView = rootView;
    this.ivCopy = ivCopy;
    this.ivFrontCameraReverse = ivFrontCameraReverse;
    this.ivMic = ivMic;
    this.ivMicVolumeCheck = ivMicVolumeCheck;
    this.ivNetworkCheck = ivNetworkCheck;
    this.ivShare = ivShare;
    this.layoutCheckMicVolume = layoutCheckMicVolume;
    this.layoutCopy = layoutCopy;
    this.layoutFrontCamera = layoutFrontCamera;
    this.layoutLiveSettingView = layoutLiveSettingView;
    this.layoutMic = layoutMic;
    this.layoutNetworkCheck = layoutNetworkCheck;
    this.layoutShare = layoutShare;
    this.switchFrontCameraReverse = switchFrontCameraReverse;
    this.switchMic = switchMic;
    this.tvCopy = tvCopy;
    this.tvFrontCameraReverse = tvFrontCameraReverse;
    this.tvMicVolumeCheck = tvMicVolumeCheck;
    this.tvNetworkCheck = tvNetworkCheck;
    this.tvShare = tvShare;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching. The root's layout_* attributes are not
    // turned into layout params here, so the caller must supply them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflated root, not the parent, comes back for bind. The
    // parent is used only to build layout params from the root's layout_* attributes.
    View root = inflater.inflate(R.layout.layout_live_setting, parent, false);
    if (attachToParent) {
      // Attaches after inflating. A true attachToParent therefore needs a non-null parent, or
      // addView fails on null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveSettingBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in the order below. When several children are missing, only the first one hit is
    // reported, since each failure breaks out at once with id left at that ID.
    missingId: {
      id = R.id.iv_copy;
      ImageView ivCopy = ViewBindings.findChildViewById(rootView, id);
      if (ivCopy == null) {
        break missingId;
      }

      id = R.id.iv_front_camera_reverse;
      ImageView ivFrontCameraReverse = ViewBindings.findChildViewById(rootView, id);
      if (ivFrontCameraReverse == null) {
        break missingId;
      }

      id = R.id.iv_mic;
      ImageView ivMic = ViewBindings.findChildViewById(rootView, id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.iv_mic_volume_check;
      ImageView ivMicVolumeCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivMicVolumeCheck == null) {
        break missingId;
      }

      id = R.id.iv_network_check;
      ImageView ivNetworkCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivNetworkCheck == null) {
        break missingId;
      }

      id = R.id.iv_share;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
        break missingId;
      }

      id = R.id.layout_check_mic_volume;
      ConstraintLayout layoutCheckMicVolume = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckMicVolume == null) {
        break missingId;
      }

      id = R.id.layout_copy;
      ConstraintLayout layoutCopy = ViewBindings.findChildViewById(rootView, id);
      if (layoutCopy == null) {
        break missingId;
      }

      id = R.id.layout_front_camera;
      ConstraintLayout layoutFrontCamera = ViewBindings.findChildViewById(rootView, id);
      if (layoutFrontCamera == null) {
        break missingId;
      }

      // Casting here means a root that is not a ConstraintLayout throws ClassCastException, but
      // only after the nine lookups above have all succeeded.
      ConstraintLayout layoutLiveSettingView = (ConstraintLayout) rootView;

      id = R.id.layout_mic;
      ConstraintLayout layoutMic = ViewBindings.findChildViewById(rootView, id);
      if (layoutMic == null) {
        break missingId;
      }

      id = R.id.layout_network_check;
      ConstraintLayout layoutNetworkCheck = ViewBindings.findChildViewById(rootView, id);
      if (layoutNetworkCheck == null) {
        break missingId;
      }

      id = R.id.layout_share;
      ConstraintLayout layoutShare = ViewBindings.findChildViewById(rootView, id);
      if (layoutShare == null) {
        break missingId;
      }

      id = R.id.switch_front_camera_reverse;
      // findChildViewById is generic, so the cast to Switch happens at this assignment. A view of
      // another class would throw ClassCastException here.
      Switch switchFrontCameraReverse = ViewBindings.findChildViewById(rootView, id);
      if (switchFrontCameraReverse == null) {
        break missingId;
      }

      id = R.id.switch_mic;
      Switch switchMic = ViewBindings.findChildViewById(rootView, id);
      if (switchMic == null) {
        break missingId;
      }

      id = R.id.tv_copy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_front_camera_reverse;
      TextView tvFrontCameraReverse = ViewBindings.findChildViewById(rootView, id);
      if (tvFrontCameraReverse == null) {
        break missingId;
      }

      id = R.id.tv_mic_volume_check;
      TextView tvMicVolumeCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvMicVolumeCheck == null) {
        break missingId;
      }

      id = R.id.tv_network_check;
      TextView tvNetworkCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkCheck == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = ViewBindings.findChildViewById(rootView, id);
      if (tvShare == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups found a view. The root is cast again for rootView
      // and is the same object as layoutLiveSettingView.
      return new LayoutLiveSettingBinding((ConstraintLayout) rootView, ivCopy, ivFrontCameraReverse,
          ivMic, ivMicVolumeCheck, ivNetworkCheck, ivShare, layoutCheckMicVolume, layoutCopy,
          layoutFrontCamera, layoutLiveSettingView, layoutMic, layoutNetworkCheck, layoutShare,
          switchFrontCameraReverse, switchMic, tvCopy, tvFrontCameraReverse, tvMicVolumeCheck,
          tvNetworkCheck, tvShare);
    }
    // id holds the last ID tried, which is the missing one. Its resource name has the form
    // package:id/tv_share when the share label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
