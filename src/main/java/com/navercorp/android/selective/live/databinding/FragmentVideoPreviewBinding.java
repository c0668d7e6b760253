/*
 * Gives typed access to the views of the video preview fragment layout, so callers need no view
 * lookups of their own. Callers get an instance either from an inflate overload, which inflates
 * the layout and then passes the root to bind, or directly from bind on a root that is already
 * inflated. bind finds each required child in a fixed order and builds the object only when all of
 * them are present. If one is absent, bind throws instead. Every field is final and is set once,
 * in the private constructor.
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

import com.naver.prismplayer.video.VideoView;
import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Each public field is a view from the same inflated tree, so a binding must not be reused for a
 * different inflation of the layout.
 */
public final class FragmentVideoPreviewBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; bind sets it to the same object that it stores in
   * layoutVideoPreview.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ConstraintLayout layoutBottom;

  @NonNull
  public final ConstraintLayout layoutMediaSelect;

  @NonNull
  public final ConstraintLayout layoutMenu;

  @NonNull
  public final ConstraintLayout layoutSeekbar;

  /**
   * Not looked up by ID: bind assigns the root itself here, so this field and getRoot return one
   * object.
   */
  @NonNull
  public final ConstraintLayout layoutVideoPreview;

  @NonNull
  public final AppCompatSeekBar seekbar;

  @NonNull
  public final View shutter;

  @NonNull
  public final TextView tvDurationTime;

  @NonNull
  public final TextView tvPlayTime;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final ImageView viewMediaSelect;

  @NonNull
  public final VideoView viewVideo;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument it
   * passes in.
   */
  private FragmentVideoPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivPlay, @NonNull ConstraintLayout layoutBottom,
      @NonNull ConstraintLayout layoutMediaSelect,
      @NonNull ConstraintLayout layoutMenu,
      @NonNull ConstraintLayout layoutSeekbar,
      @NonNull ConstraintLayout layoutVideoPreview,
      @NonNull AppCompatSeekBar seekbar, @NonNull View shutter,
      @NonNull TextView tvDurationTime, @NonNull TextView tvPlayTime,
      @NonNull TextView tvRegister, @NonNull ImageView viewMediaSelect,
      @NonNull VideoView viewVideo) {
    this.rootView = rootView;
    this.ivPlay = ivPlay;
    this.layoutBottom = layoutBottom;
    this.layoutMediaSelect = layoutMediaSelect;
    this.layoutMenu = layoutMenu;
    this.layoutSeekbar = layoutSeekbar;
    this.layoutVideoPreview = layoutVideoPreview;
    this.seekbar = seekbar;
    this.shutter = shutter;
    this.tvDurationTime = tvDurationTime;
    this.tvPlayTime = tvPlayTime;
    this.tvRegister = tvRegister;
    this.viewMediaSelect = viewMediaSelect;
    this.viewVideo = viewVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's own layout_* attributes have nothing to be resolved against when it
   * is inflated.
   */
  @NonNull
  public static FragmentVideoPreviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because that would make it return the parent instead
    // of the layout root; the parent is used only to build the root's layout params.
    View root = inflater.inflate(R.layout.fragment_video_preview, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so if a child is missing, bind still throws after the root
      // has already been added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoPreviewBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID so the exception can name it.
    int id;
    missingId: {
      // Lookups run in a fixed order and the first null ends the block; if both iv_play and
      // seekbar were absent, the message would name only iv_play.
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

      id = R.id.layout_media_select;
      ConstraintLayout layoutMediaSelect = ViewBindings.findChildViewById(rootView, id);
      if (layoutMediaSelect == null) {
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

      // The root serves as this view with no lookup; the cast throws ClassCastException if the
      // root is not a ConstraintLayout, and the later lookups then never run.
      ConstraintLayout layoutVideoPreview = (ConstraintLayout) rootView;

      id = R.id.seekbar;
      AppCompatSeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.shutter;
      View shutter = ViewBindings.findChildViewById(rootView, id);
      if (shutter == null) {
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

      id = R.id.view_media_select;
      ImageView viewMediaSelect = ViewBindings.findChildViewById(rootView, id);
      if (viewMediaSelect == null) {
        break missingId;
      }

      id = R.id.view_video;
      VideoView viewVideo = ViewBindings.findChildViewById(rootView, id);
      if (viewVideo == null) {
        break missingId;
      }

      // Reached only when every lookup has found a view.
      return new FragmentVideoPreviewBinding((ConstraintLayout) rootView, ivPlay, layoutBottom,
          layoutMediaSelect, layoutMenu, layoutSeekbar, layoutVideoPreview, seekbar, shutter,
          tvDurationTime, tvPlayTime, tvRegister, viewMediaSelect, viewVideo);
    }
    // Reached only through a break, with id still holding the ID whose lookup failed;
    // getResourceName turns that number into the full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
