/*
 * Wraps the short_clip_type_dialog layout, which holds a dialog container with two option rows,
 * each with a row layout, a check image and a title, in a binding with one final field per view.
 * The inflate overloads create the layout and delegate to bind. bind looks up each child by ID in
 * declaration order and stops at the first one it cannot find. The root itself fills
 * layoutShortClipType, so getRoot and that field refer to the same ConstraintLayout.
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

public final class ShortClipTypeDialogBinding implements ViewBinding {
  /**
   * Private handle on the root, returned by getRoot and identical to layoutShortClipType.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialog;

  @NonNull
  public final ImageView ivHighlightingCheck;

  @NonNull
  public final ImageView ivTeasingCheck;

  @NonNull
  public final ConstraintLayout layoutItemHighlighting;

  @NonNull
  public final ConstraintLayout layoutItemTeasing;

  /**
   * Assigned from the root view in bind rather than found by ID.
   */
  @NonNull
  public final ConstraintLayout layoutShortClipType;

  @NonNull
  public final TextView tvHighlightingTitle;

  @NonNull
  public final TextView tvTeasingTitle;

  private ShortClipTypeDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialog, @NonNull ImageView ivHighlightingCheck,
      @NonNull ImageView ivTeasingCheck,
      @NonNull ConstraintLayout layoutItemHighlighting,
      @NonNull ConstraintLayout layoutItemTeasing,
      @NonNull ConstraintLayout layoutShortClipType,
      @NonNull TextView tvHighlightingTitle, @NonNull TextView tvTeasingTitle) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.ivHighlightingCheck = ivHighlightingCheck;
    this.ivTeasingCheck = ivTeasingCheck;
    this.layoutItemHighlighting = layoutItemHighlighting;
    this.layoutItemTeasing = layoutItemTeasing;
    this.layoutShortClipType = layoutShortClipType;
    this.tvHighlightingTitle = tvHighlightingTitle;
    this.tvTeasingTitle = tvTeasingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root has no parent layout params and is not
   * attached anywhere.
   */
  @NonNull
  public static ShortClipTypeDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortClipTypeDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view as the layout root, which bind
    // requires. Attaching is done separately below.
    View root = inflater.inflate(R.layout.short_clip_type_dialog, parent, false);
    // parent is nullable in general but must be present when attachToParent is true, or addView
    // throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortClipTypeDialogBinding bind(@NonNull View rootView) {
    // Tracks the ID under test so that the failure path can name it.
    int id;
    // The labeled block acts as an early exit: the first null lookup breaks to the error path, and
    // the constructor call runs only when every child was found.
    missingId: {
      id = R.id.dialog;
      ConstraintLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.iv_highlighting_check;
      ImageView ivHighlightingCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivHighlightingCheck == null) {
        break missingId;
      }

      id = R.id.iv_teasing_check;
      ImageView ivTeasingCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivTeasingCheck == null) {
        break missingId;
      }

      id = R.id.layout_item_highlighting;
      ConstraintLayout layoutItemHighlighting = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemHighlighting == null) {
        break missingId;
      }

      id = R.id.layout_item_teasing;
      ConstraintLayout layoutItemTeasing = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemTeasing == null) {
        break missingId;
      }

      // A direct cast, so a root that is not a ConstraintLayout throws ClassCastException before
      // the remaining lookups run.
      ConstraintLayout layoutShortClipType = (ConstraintLayout) rootView;

      id = R.id.tv_highlighting_title;
      TextView tvHighlightingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHighlightingTitle == null) {
        break missingId;
      }

      id = R.id.tv_teasing_title;
      TextView tvTeasingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTeasingTitle == null) {
        break missingId;
      }

      return new ShortClipTypeDialogBinding((ConstraintLayout) rootView, dialog, ivHighlightingCheck,
          ivTeasingCheck, layoutItemHighlighting, layoutItemTeasing, layoutShortClipType,
          tvHighlightingTitle, tvTeasingTitle);
    }
    // id still holds the last ID tried, which is the one that failed; getResourceName expands it
    // to its package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
