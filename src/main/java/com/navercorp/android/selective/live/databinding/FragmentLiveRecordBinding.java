/*
 * Holds typed references to the views of the fragment_live_record layout, so callers reach them
 * through fields instead of repeated lookups. Either inflate overload inflates that layout and
 * hands the root to bind, and bind can also be called on a root inflated elsewhere. bind looks up
 * every required child id in a fixed order and wraps the two included layouts in their own binding
 * types. It builds an instance only when every view is found, and otherwise throws with the name
 * of the first missing id. All fields are final and set once by the private constructor.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Implements ViewBinding so code that works on any binding can get the layout root through
 * getRoot(). The root must be a ConstraintLayout, because bind casts it.
 */
public final class FragmentLiveRecordBinding implements ViewBinding {
  /**
   * Inflated layout root returned by getRoot(); it is the same object as layoutLiveView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bgBottom;

  @NonNull
  public final View bgBottomSafe;

  @NonNull
  public final ImageView ivCameraMode;

  @NonNull
  public final ImageView ivFilterEffect;

  @NonNull
  public final ImageView ivHeadsUp;

  @NonNull
  public final ImageView ivLiveClose;

  @NonNull
  public final ImageView ivLiveStudio;

  @NonNull
  public final ImageView ivNext;

  @NonNull
  public final ImageView ivPause;

  @NonNull
  public final ImageView ivRestart;

  @NonNull
  public final ImageView ivSeekBarThumb;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivStart;

  @NonNull
  public final ConstraintLayout layoutBottomBackground;

  @NonNull
  public final ConstraintLayout layoutCameraScaleSeekBar;

  @NonNull
  public final ConstraintLayout layoutFooter;

  @NonNull
  public final ConstraintLayout layoutHeaderBackground;

  @NonNull
  public final ConstraintLayout layoutHeadsUp;

  /**
   * Nested binding over the included filter-effect layout; the views inside that layout are
   * reached through this object rather than as fields here.
   */
  @NonNull
  public final LayoutLiveFilterEffectBinding layoutLiveFilterEffect;

  /**
   * Nested binding built from the view found under id layout_live_setting.
   */
  @NonNull
  public final LayoutLiveSettingBinding layoutLiveSetting;

  /**
   * Not a looked-up child: bind assigns the root itself here, so this is the same instance that
   * getRoot() returns.
   */
  @NonNull
  public final ConstraintLayout layoutLiveView;

  @NonNull
  public final ConstraintLayout layoutRecord;

  @NonNull
  public final ConstraintLayout layoutStatusBarBackground;

  @NonNull
  public final ProgressBar pbRecord;

  @NonNull
  public final TextView tvRecordTime;

  @NonNull
  public final TextView tvSeekBarThumb;

  @NonNull
  public final View viewBackground;

  @NonNull
  public final ConstraintLayout viewSeekBar;

  @NonNull
  public final ConstraintLayout viewSeekBarThumb;

  /**
   * Passes no parent, so the root is not attached to anything and gets no layout params from a
   * container; the caller must add it to a view hierarchy itself.
   */
  @NonNull
  public static FragmentLiveRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root rather than the parent; the parent
    // only supplies layout params, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_live_record, parent, false);
    // When attachToParent is true, parent must be non-null because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is added to parent before bind runs, so a layout that lacks a required view throws
    // only after it has already been attached.
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private FragmentLiveRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bgBottom, @NonNull View bgBottomSafe,
      @NonNull ImageView ivCameraMode,
      @NonNull ImageView ivFilterEffect,
      @NonNull ImageView ivHeadsUp,
      @NonNull ImageView ivLiveClose,
      @NonNull ImageView ivLiveStudio, @NonNull ImageView ivNext,
      @NonNull ImageView ivPause, @NonNull ImageView ivRestart,
      @NonNull ImageView ivSeekBarThumb,
      @NonNull ImageView ivSetting, @NonNull ImageView ivStart,
      @NonNull ConstraintLayout layoutBottomBackground,
      @NonNull ConstraintLayout layoutCameraScaleSeekBar,
      @NonNull ConstraintLayout layoutFooter,
      @NonNull ConstraintLayout layoutHeaderBackground,
      @NonNull ConstraintLayout layoutHeadsUp,
      @NonNull LayoutLiveFilterEffectBinding layoutLiveFilterEffect,
      @NonNull LayoutLiveSettingBinding layoutLiveSetting,
      @NonNull ConstraintLayout layoutLiveView,
      @NonNull ConstraintLayout layoutRecord,
      @NonNull ConstraintLayout layoutStatusBarBackground,
      @NonNull ProgressBar pbRecord, @NonNull TextView tvRecordTime,
      @NonNull TextView tvSeekBarThumb, @NonNull View viewBackground,
      @NonNull ConstraintLayout viewSeekBar,
      @NonNull ConstraintLayout viewSeekBarThumb) {
    this.rootView = rootView;
    this.bgBottom = bgBottom;
    this.bgBottomSafe = bgBottomSafe;
    this.ivCameraMode = ivCameraMode;
    this.ivFilterEffect = ivFilterEffect;
    this.ivHeadsUp = ivHeadsUp;
    this.ivLiveClose = ivLiveClose;
    this.ivLiveStudio = ivLiveStudio;
    this.ivNext = ivNext;
    this.ivPause = ivPause;
    this.ivRestart = ivRestart;
    this.ivSeekBarThumb = ivSeekBarThumb;
    this.ivSetting = ivSetting;
    this.ivStart = ivStart;
    this.layoutBottomBackground = layoutBottomBackground;
    this.layoutCameraScaleSeekBar = layoutCameraScaleSeekBar;
    this.layoutFooter = layoutFooter;
    this.layoutHeaderBackground = layoutHeaderBackground;
    this.layoutHeadsUp = layoutHeadsUp;
    this.layoutLiveFilterEffect = layoutLiveFilterEffect;
    this.layoutLiveSetting = layoutLiveSetting;
    this.layoutLiveView = layoutLiveView;
    this.layoutRecord = layoutRecord;
    this.layoutStatusBarBackground = layoutStatusBarBackground;
    this.pbRecord = pbRecord;
    this.tvRecordTime = tvRecordTime;
    this.tvSeekBarThumb = tvSeekBarThumb;
    this.viewBackground = viewBackground;
    this.viewSeekBar = viewSeekBar;
    this.viewSeekBarThumb = viewSeekBarThumb;
  }

  /**
   * Builds the binding from an already inflated root. If the root is not a ConstraintLayout, the
   * cast for layoutLiveView throws ClassCastException, unless a missing view has already ended the
   * search.
   */
  @NonNull
  public static FragmentLiveRecordBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    // Labeled block: each break jumps past the return to the error path while id still holds the
    // id that failed. If every lookup succeeds, the return inside the block is reached and the
    // code after the block never runs.
    missingId: {
      id = R.id.bg_bottom;
      // findChildViewById searches the root's children and their descendants but not the root
      // itself, and returns null when the id is absent. Its generic result is cast to the declared
      // type, so a view of another class under this id throws ClassCastException instead of
      // breaking.
      View bgBottom = ViewBindings.findChildViewById(rootView, id);
      if (bgBottom == null) {
        break missingId;
      }

      id = R.id.bg_bottom_safe;
      View bgBottomSafe = ViewBindings.findChildViewById(rootView, id);
      if (bgBottomSafe == null) {
        break missingId;
      }

      id = R.id.iv_camera_mode;
      ImageView ivCameraMode = ViewBindings.findChildViewById(rootView, id);
      if (ivCameraMode == null) {
        break missingId;
      }

      // The checks run in this sequence, so when several ids are missing only the first one in
      // this order is reported; reordering them changes which name appears in the error.
      id = R.id.iv_filter_effect;
      ImageView ivFilterEffect = ViewBindings.findChildViewById(rootView, id);
      if (ivFilterEffect == null) {
        break missingId;
      }

      id = R.id.iv_heads_up;
      ImageView ivHeadsUp = ViewBindings.findChildViewById(rootView, id);
      if (ivHeadsUp == null) {
        break missingId;
      }

      id = R.id.iv_live_close;
      ImageView ivLiveClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveClose == null) {
        break missingId;
      }

      id = R.id.iv_live_studio;
      ImageView ivLiveStudio = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveStudio == null) {
        break missingId;
      }

      id = R.id.iv_next;
      ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNext == null) {
        break missingId;
      }

      id = R.id.iv_pause;
      ImageView ivPause = ViewBindings.findChildViewById(rootView, id);
      if (ivPause == null) {
        break missingId;
      }

      id = R.id.iv_restart;
      ImageView ivRestart = ViewBindings.findChildViewById(rootView, id);
      if (ivRestart == null) {
        break missingId;
      }

      id = R.id.iv_seek_bar_thumb;
      ImageView ivSeekBarThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivSeekBarThumb == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.iv_start;
      ImageView ivStart = ViewBindings.findChildViewById(rootView, id);
      if (ivStart == null) {
        break missingId;
      }

      id = R.id.layout_bottom_background;
      ConstraintLayout layoutBottomBackground = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomBackground == null) {
        break missingId;
      }

      id = R.id.layout_camera_scale_seek_bar;
      ConstraintLayout layoutCameraScaleSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutCameraScaleSeekBar == null) {
        break missingId;
      }

      id = R.id.layout_footer;
      ConstraintLayout layoutFooter = ViewBindings.findChildViewById(rootView, id);
      if (layoutFooter == null) {
        break missingId;
      }

      id = R.id.layout_header_background;
      ConstraintLayout layoutHeaderBackground = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeaderBackground == null) {
        break missingId;
      }

      id = R.id.layout_heads_up;
      ConstraintLayout layoutHeadsUp = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeadsUp == null) {
        break missingId;
      }

      id = R.id.layout_live_filter_effect;
      // Held as a plain View because only the views inside it are typed; it is handed to the
      // nested binding type below.
      View layoutLiveFilterEffect = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveFilterEffect == null) {
        break missingId;
      }
      // The nested bind is reached only after the null check above, so it never receives null.
      LayoutLiveFilterEffectBinding binding_layoutLiveFilterEffect = LayoutLiveFilterEffectBinding.bind(layoutLiveFilterEffect);

      id = R.id.layout_live_setting;
      View layoutLiveSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveSetting == null) {
        break missingId;
      }
      LayoutLiveSettingBinding binding_layoutLiveSetting = LayoutLiveSettingBinding.bind(layoutLiveSetting);

      // Taken from the root directly instead of by lookup, because the child search never matches
      // the root itself.
      ConstraintLayout layoutLiveView = (ConstraintLayout) rootView;

      id = R.id.layout_record;
      ConstraintLayout layoutRecord = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecord == null) {
        break missingId;
      }

      id = R.id.layout_status_bar_background;
      ConstraintLayout layoutStatusBarBackground = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatusBarBackground == null) {
        break missingId;
      }

      id = R.id.pb_record;
      ProgressBar pbRecord = ViewBindings.findChildViewById(rootView, id);
      if (pbRecord == null) {
        break missingId;
      }

      id = R.id.tv_record_time;
      TextView tvRecordTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTime == null) {
        break missingId;
      }

      id = R.id.tv_seek_bar_thumb;
      TextView tvSeekBarThumb = ViewBindings.findChildViewById(rootView, id);
      if (tvSeekBarThumb == null) {
        break missingId;
      }

      id = R.id.view_background;
      View viewBackground = ViewBindings.findChildViewById(rootView, id);
      if (viewBackground == null) {
        break missingId;
      }

      id = R.id.view_seek_bar;
      ConstraintLayout viewSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (viewSeekBar == null) {
        break missingId;
      }

      id = R.id.view_seek_bar_thumb;
      ConstraintLayout viewSeekBarThumb = ViewBindings.findChildViewById(rootView, id);
      if (viewSeekBarThumb == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The arguments must follow the constructor's
      // parameter order, because several neighbours share a type (the ImageViews, the
      // ConstraintLayouts) and a swap would still compile.
      return new FragmentLiveRecordBinding((ConstraintLayout) rootView, bgBottom, bgBottomSafe, ivCameraMode, ivFilterEffect, ivHeadsUp, ivLiveClose, ivLiveStudio, ivNext, ivPause, ivRestart, ivSeekBarThumb, ivSetting, ivStart, layoutBottomBackground, layoutCameraScaleSeekBar, layoutFooter, layoutHeaderBackground, layoutHeadsUp, binding_layoutLiveFilterEffect, binding_layoutLiveSetting, layoutLiveView, layoutRecord, layoutStatusBarBackground, pbRecord, tvRecordTime, tvSeekBarThumb, viewBackground, viewSeekBar, viewSeekBarThumb);
    }
    // getResourceName turns the numeric id into its package:type/entry form. For example, if
    // pb_record is absent and all earlier views were found, the message ends with id/pb_record.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partially filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
