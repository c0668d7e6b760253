/*
 * Binds the finish dialog layout: a title, OK and cancel labels, a replay-save checkbox with its
 * label and guide icon, and two divider views. inflate creates R.layout.layout_live_finish_dialog
 * and delegates to bind. bind looks up nine IDs in order and throws at the first absent one;
 * otherwise it returns an instance with every field set. Unlike the reaction and filter-effect
 * bindings, the root is kept only in the private rootView field and reached through getRoot.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveFinishDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as AppCompatCheckBox. The view under checkbox_replay_save must be that class or a
   * subclass, or bind fails with a ClassCastException rather than the missing-view message.
   */
  @NonNull
  public final AppCompatCheckBox checkboxReplaySave;

  @NonNull
  public final ImageView ivReplaySaveGuide;

  /**
   * Looked up among the root's descendants, so this container is never the root itself.
   */
  @NonNull
  public final ConstraintLayout layoutLiveReplaySaveCheck;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvReplaySave;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewBtnDivider;

  @NonNull
  public final View viewDivider;

  private LayoutLiveFinishDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox checkboxReplaySave,
      @NonNull ImageView ivReplaySaveGuide,
      @NonNull ConstraintLayout layoutLiveReplaySaveCheck,
      @NonNull TextView tvCancel,
      @NonNull TextView tvOk,
      @NonNull TextView tvReplaySave,
      @NonNull TextView tvTitle,
      @NonNull View viewBtnDivider,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.checkboxReplaySave = checkboxReplaySave;
    this.ivReplaySaveGuide = ivReplaySaveGuide;
    this.layoutLiveReplaySaveCheck = layoutLiveReplaySaveCheck;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
    this.tvReplaySave = tvReplaySave;
    this.tvTitle = tvTitle;
    this.viewBtnDivider = viewBtnDivider;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveFinishDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, no parent-derived layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveFinishDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent while not attaching lets the inflater size the root for that parent.
    // Attachment then happens only via addView, which fails with a NullPointerException if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.layout_live_finish_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveFinishDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // IDs are tried in declaration order. A missing checkbox_replay_save is reported even if every
    // other view exists, because nothing after the first break runs.
    missingId: {
      id = R.id.checkbox_replay_save;
      AppCompatCheckBox checkboxReplaySave = ViewBindings.findChildViewById(rootView, id);
      if (checkboxReplaySave == null) {
        break missingId;
      }

      id = R.id.iv_replay_save_guide;
      ImageView ivReplaySaveGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivReplaySaveGuide == null) {
        break missingId;
      }

      id = R.id.layout_live_replay_save_check;
      ConstraintLayout layoutLiveReplaySaveCheck = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveReplaySaveCheck == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_replay_save;
      TextView tvReplaySave = ViewBindings.findChildViewById(rootView, id);
      if (tvReplaySave == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_btn_divider;
      View viewBtnDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnDivider == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root is cast here, so a root that is not a ConstraintLayout fails with a
      // ClassCastException only after all nine lookups have succeeded.
      return new LayoutLiveFinishDialogBinding((ConstraintLayout) rootView, checkboxReplaySave,
          ivReplaySaveGuide, layoutLiveReplaySaveCheck, tvCancel, tvOk, tvReplaySave, tvTitle,
          viewBtnDivider, viewDivider);
    }
    // For example, if tv_ok is absent, id was last set to R.id.tv_ok, so the message names it
    // through getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
