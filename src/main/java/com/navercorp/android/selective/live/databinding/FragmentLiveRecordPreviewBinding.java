/*
 * Holds typed references to the views of the fragment_live_record_preview layout: header and menu
 * containers, a seek bar with play-time and duration labels, and a video view. Both inflate
 * overloads inflate that layout and pass the root to bind. bind looks up each required child id in
 * order and builds the instance only when all are found; otherwise it throws with the first
 * missing id. There are no nested bindings, and the root itself doubles as layoutVideoPreview.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.naver.prismplayer.video.VideoView;
import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentLiveRecordPreviewBinding implements ViewBinding {
  /**
   * Layout root returned by getRoot(); it is the same instance as layoutVideoPreview.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final ConstraintLayout layoutMenu;

  @NonNull
  public final ConstraintLayout layoutSeekbar;

  /**
   * Assigned the root in bind rather than found by id.
   */
  @NonNull
  public final ConstraintLayout layoutVideoPreview;

  @NonNull
  public final AppCompatSeekBar seekbar;

  @NonNull
  public final View spaceBottomRight;

  @NonNull
  public final TextView tvBucketTitle;

  @NonNull
  public final TextView tvDurationTime;

  @NonNull
  public final TextView tvPlayTime;

  @NonNull
  public final TextView tvRegister;

  /**
   * VideoView type from the imported player package, not android.widget.VideoView; the layout must
   * declare this class under view_video for the cast in bind to succeed.
   */
  @NonNull
  public final VideoView viewVideo;

  @NonNull
  public static FragmentLiveRecordPreviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is neither attached nor given a container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveRecordPreviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the returned view is the layout root; parent, if given, only
    // supplies layout params until the manual add below.
    View root = inflater.inflate(R.layout.fragment_live_record_preview, parent, false);
    // parent must be non-null here. The root is added before bind runs, so a missing view throws
    // after it is already attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Private, so only bind constructs instances and every field is non-null.
   */
  private FragmentLiveRecordPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline2, @NonNull ImageView ivBack,
      @NonNull ImageView ivPlay,
      @NonNull ConstraintLayout layoutBottom,
      @NonNull ConstraintLayout layoutHeader,
      @NonNull ConstraintLayout layoutMenu,
      @NonNull ConstraintLayout layoutSeekbar,
      @NonNull ConstraintLayout layoutVideoPreview,
      @NonNull AppCompatSeekBar seekbar,
      @NonNull View spaceBottomRight, @NonNull TextView tvBucketTitle,
      @NonNull TextView tvDurationTime,
      @NonNull TextView tvPlayTime, @NonNull TextView tvRegister,
      @NonNull VideoView viewVideo) {
    this.rootView = rootView;
    this.guideline2 = guideline2;
    this.ivBack = ivBack;
    this.ivPlay = ivPlay;
    this.layoutBottom = layoutBottom;
    this.layoutHeader = layoutHeader;
    this.layoutMenu = layoutMenu;
    this.layoutSeekbar = layoutSeekbar;
    this.layoutVideoPreview = layoutVideoPreview;
    this.seekbar = seekbar;
    this.spaceBottomRight = spaceBottomRight;
    this.tvBucketTitle = tvBucketTitle;
    this.tvDurationTime = tvDurationTime;
    this.tvPlayTime = tvPlayTime;
    this.tvRegister = tvRegister;
    this.viewVideo = viewVideo;
  }

  @NonNull
  public static FragmentLiveRecordPreviewBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id, which is reported below.
    int id;
    // Each break skips the return and lands on the error path, with id set to the view that was
    // not found.
    missingId: {
      id = R.id.guideline2;
      // A Guideline is looked up like any other child, so removing guideline2 from the layout
      // makes bind throw even though it draws nothing.
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      ConstraintLayout layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_header;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layout_menu;
      ConstraintLayout layoutMenu = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenu == null) {
        break missingId;
      }

      id = R.id.layout_seekbar;
      ConstraintLayout layoutSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSeekbar == null) {
        break missingId;
      }

      // Cast from the root with no lookup, since findChildViewById only searches below the root;
      // this throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout layoutVideoPreview = (ConstraintLayout) rootView;

      id = R.id.seekbar;
      AppCompatSeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.spaceBottomRight;
      View spaceBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (spaceBottomRight == null) {
        break missingId;
      }

      id = R.id.tv_bucket_title;
      TextView tvBucketTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBucketTitle == null) {
        break missingId;
      }

      id = R.id.tv_duration_time;
      TextView tvDurationTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationTime == null) {
        break missingId;
      }

      id = R.id.tv_play_time;
      TextView tvPlayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayTime == null) {
        break missingId;
      }

      id = R.id.tv_register;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.view_video;
      VideoView viewVideo = ViewBindings.findChildViewById(rootView, id);
      if (viewVideo == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. Same-typed neighbours, such as the
      // four TextViews, would still compile if swapped but would bind the wrong views.
      return new FragmentLiveRecordPreviewBinding((ConstraintLayout) rootView, guideline2, ivBack, ivPlay, layoutBottom, layoutHeader, layoutMenu, layoutSeekbar, layoutVideoPreview, seekbar, spaceBottomRight, tvBucketTitle, tvDurationTime, tvPlayTime, tvRegister, viewVideo);
    }
    // For example, if tv_play_time is absent and every earlier lookup passed, the message ends
    // with id/tv_play_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
