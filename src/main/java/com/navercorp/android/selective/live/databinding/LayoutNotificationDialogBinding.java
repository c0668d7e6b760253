/*
 * Binds the notification dialog layout to typed fields for its on and off rows, their titles and
 * check images, an info text, a divider and an inner dialog container. inflate expands
 * layout_notification_dialog and hands the root to bind, which looks up all nine children by id in
 * a fixed order and keeps each in a final field. The root is held privately for getRoot; the
 * dialog field is a separate view found by id, not the root.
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

public final class LayoutNotificationDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialog;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivOffCheck;

  @NonNull
  public final ImageView ivOnCheck;

  @NonNull
  public final ConstraintLayout layoutOff;

  @NonNull
  public final ConstraintLayout layoutOn;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvOffTitle;

  @NonNull
  public final TextView tvOnTitle;

  private LayoutNotificationDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialog, @NonNull View divider, @NonNull ImageView ivOffCheck,
      @NonNull ImageView ivOnCheck, @NonNull ConstraintLayout layoutOff,
      @NonNull ConstraintLayout layoutOn, @NonNull TextView tvInfo, @NonNull TextView tvOffTitle,
      @NonNull TextView tvOnTitle) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.divider = divider;
    this.ivOffCheck = ivOffCheck;
    this.ivOnCheck = ivOnCheck;
    this.layoutOff = layoutOff;
    this.layoutOn = layoutOn;
    this.tvInfo = tvInfo;
    this.tvOffTitle = tvOffTitle;
    this.tvOnTitle = tvOnTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is inflated without container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded; the view is added below, so true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_notification_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order of the constructor's parameters, and the first null breaks out with
    // id still set to that view. If both iv_off_check and tv_info are missing, only iv_off_check
    // is reported.
    missingId: {
      id = R.id.dialog;
      ConstraintLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_off_check;
      ImageView ivOffCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivOffCheck == null) {
        break missingId;
      }

      id = R.id.iv_on_check;
      ImageView ivOnCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivOnCheck == null) {
        break missingId;
      }

      id = R.id.layout_off;
      ConstraintLayout layoutOff = ViewBindings.findChildViewById(rootView, id);
      if (layoutOff == null) {
        break missingId;
      }

      id = R.id.layout_on;
      ConstraintLayout layoutOn = ViewBindings.findChildViewById(rootView, id);
      if (layoutOn == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_off_title;
      TextView tvOffTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOffTitle == null) {
        break missingId;
      }

      id = R.id.tv_on_title;
      TextView tvOnTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOnTitle == null) {
        break missingId;
      }

      // The root is cast only once every child is found, so a non-ConstraintLayout root with all
      // ids present fails here with ClassCastException.
      return new LayoutNotificationDialogBinding((ConstraintLayout) rootView, dialog, divider,
          ivOffCheck, ivOnCheck, layoutOff, layoutOn, tvInfo, tvOffTitle, tvOnTitle);
    }
    // Reached only by a break; the resource name of the failing id goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
