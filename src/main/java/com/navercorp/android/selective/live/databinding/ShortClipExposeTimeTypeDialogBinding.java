/*
 * Binds the views of the short_clip_expose_time_type_dialog layout to typed final fields, so
 * callers can reach them without their own lookups. Both inflate overloads inflate the layout and
 * pass its root to bind. bind finds each required child by ID and throws a NullPointerException
 * naming the first one it cannot find; otherwise it passes every view to the private constructor.
 * The root must be a ConstraintLayout, and layoutShortClipExposeTimeType is that same root object
 * rather than a separate child.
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

public final class ShortClipExposeTimeTypeDialogBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it holds the same instance as
   * layoutShortClipExposeTimeType.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialog;

  @NonNull
  public final ImageView ivImmediateCheck;

  @NonNull
  public final ImageView ivScheduledCheck;

  @NonNull
  public final ConstraintLayout layoutItemImmediateExpose;

  @NonNull
  public final ConstraintLayout layoutItemScheduled;

  /**
   * Not looked up by ID: bind stores the root view itself here, so no missing-view check ever
   * covers this field.
   */
  @NonNull
  public final ConstraintLayout layoutShortClipExposeTimeType;

  @NonNull
  public final TextView tvImmediateTitle;

  @NonNull
  public final TextView tvScheduledTime;

  @NonNull
  public final TextView tvScheduledTitle;

  private ShortClipExposeTimeTypeDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialog, @NonNull ImageView ivImmediateCheck,
      @NonNull ImageView ivScheduledCheck,
      @NonNull ConstraintLayout layoutItemImmediateExpose,
      @NonNull ConstraintLayout layoutItemScheduled,
      @NonNull ConstraintLayout layoutShortClipExposeTimeType,
      @NonNull TextView tvImmediateTitle, @NonNull TextView tvScheduledTime,
      @NonNull TextView tvScheduledTitle) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.ivImmediateCheck = ivImmediateCheck;
    this.ivScheduledCheck = ivScheduledCheck;
    this.layoutItemImmediateExpose = layoutItemImmediateExpose;
    this.layoutItemScheduled = layoutItemScheduled;
    this.layoutShortClipExposeTimeType = layoutShortClipExposeTimeType;
    this.tvImmediateTitle = tvImmediateTitle;
    this.tvScheduledTime = tvScheduledTime;
    this.tvScheduledTitle = tvScheduledTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static ShortClipExposeTimeTypeDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortClipExposeTimeTypeDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always passes false, because with true LayoutInflater.inflate would return the parent
    // instead of the layout root, and bind needs the root. A non-null parent is still used to
    // build the root's layout params.
    View root = inflater.inflate(R.layout.short_clip_expose_time_type_dialog, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortClipExposeTimeTypeDialogBinding bind(@NonNull View rootView) {
    // Holds the ID currently being checked, so that after a break out of the labeled block the
    // error message names that ID.
    int id;
    // Each lookup breaks out on the first null, so the checks run in this order and only the first
    // missing view is reported. For example, if dialog is found but iv_immediate_check is not, the
    // message names iv_immediate_check.
    missingId: {
      id = R.id.dialog;
      ConstraintLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.iv_immediate_check;
      ImageView ivImmediateCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivImmediateCheck == null) {
        break missingId;
      }

      id = R.id.iv_scheduled_check;
      ImageView ivScheduledCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivScheduledCheck == null) {
        break missingId;
      }

      id = R.id.layout_item_immediate_expose;
      ConstraintLayout layoutItemImmediateExpose = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemImmediateExpose == null) {
        break missingId;
      }

      id = R.id.layout_item_scheduled;
      ConstraintLayout layoutItemScheduled = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemScheduled == null) {
        break missingId;
      }

      // The root is cast rather than searched, so a root that is not a ConstraintLayout fails here
      // with ClassCastException instead of the missing-ID error.
      ConstraintLayout layoutShortClipExposeTimeType = (ConstraintLayout) rootView;

      id = R.id.tv_immediate_title;
      TextView tvImmediateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvImmediateTitle == null) {
        break missingId;
      }

      id = R.id.tv_scheduled_time;
      TextView tvScheduledTime = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduledTime == null) {
        break missingId;
      }

      id = R.id.tv_scheduled_title;
      TextView tvScheduledTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduledTitle == null) {
        break missingId;
      }

      return new ShortClipExposeTimeTypeDialogBinding((ConstraintLayout) rootView, dialog,
          ivImmediateCheck, ivScheduledCheck, layoutItemImmediateExpose, layoutItemScheduled,
          layoutShortClipExposeTimeType, tvImmediateTitle, tvScheduledTime, tvScheduledTitle);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
