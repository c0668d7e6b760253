/*
 * Holds typed references to the views of the microphone volume check dialog layout. The inflate
 * overloads build the tree and pass it to bind. bind finds five required children by id, stops at
 * the first one that is absent, and names that id in a NullPointerException. The root has no
 * public field of its own and is reached only through getRoot.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.common.ui.view.SmoothRatingBar;
import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveMicVolumeCheckDialogBinding implements ViewBinding {
  /**
   * bind casts the root to ConstraintLayout only in its return statement. A tree with another root
   * type therefore fails with ClassCastException, and only after all five children were found.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout segmentedBarLayout;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final SmoothRatingBar volumeSegmentedBar;

  private LayoutLiveMicVolumeCheckDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout segmentedBarLayout,
      @NonNull TextView tvOk, @NonNull TextView tvTitle,
      @NonNull View viewDivider,
      @NonNull SmoothRatingBar volumeSegmentedBar) {
    this.rootView = rootView;
    this.segmentedBarLayout = segmentedBarLayout;
    this.tvOk = tvOk;
    this.tvTitle = tvTitle;
    this.viewDivider = viewDivider;
    this.volumeSegmentedBar = volumeSegmentedBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveMicVolumeCheckDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveMicVolumeCheckDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the layout root itself is returned, and a non-null parent still
    // supplies its layout params. attachToParent true requires a non-null parent for the addView
    // below.
    View root = inflater.inflate(R.layout.layout_live_mic_volume_check_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveMicVolumeCheckDialogBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first child view that was not found.
    int id;
    missingId: {
      // Lookups run in field order, so when several views are absent only the first one is
      // reported.
      id = R.id.segmented_bar_layout;
      ConstraintLayout segmentedBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (segmentedBarLayout == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      id = R.id.volume_segmented_bar;
      SmoothRatingBar volumeSegmentedBar = ViewBindings.findChildViewById(rootView, id);
      if (volumeSegmentedBar == null) {
        break missingId;
      }

      return new LayoutLiveMicVolumeCheckDialogBinding((ConstraintLayout) rootView,
          segmentedBarLayout, tvOk, tvTitle, viewDivider, volumeSegmentedBar);
    }
    // getResourceName turns the numeric id into its package:type/entry name. For example, if tv_ok
    // was the first view missing, the message ends in id/tv_ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
