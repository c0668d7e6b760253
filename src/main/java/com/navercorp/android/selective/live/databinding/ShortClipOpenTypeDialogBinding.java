/*
 * Gives typed access to the views of the short_clip_open_type_dialog layout: a dialog container
 * holding three selectable rows, each made of a row layout, a check image and a title. inflate
 * builds the layout and calls bind. bind resolves every child by ID in a fixed order and
 * constructs the binding only when all eleven child lookups succeed. If any lookup fails, it
 * throws a NullPointerException carrying the resource name of that ID. The root view doubles as
 * layoutShortClipOpenType, so the root must be a ConstraintLayout.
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

public final class ShortClipOpenTypeDialogBinding implements ViewBinding {
  /**
   * Same object as layoutShortClipOpenType; getRoot is the only way out for this private
   * reference.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout dialog;

  @NonNull
  public final ImageView ivPartialCheck;

  @NonNull
  public final ImageView ivPrivateCheck;

  @NonNull
  public final ImageView ivPublicCheck;

  @NonNull
  public final ConstraintLayout layoutItemPartialOpen;

  @NonNull
  public final ConstraintLayout layoutItemPrivate;

  @NonNull
  public final ConstraintLayout layoutItemPublic;

  /**
   * Filled by casting the root in bind, not by an ID lookup, so it can never be reported as
   * missing.
   */
  @NonNull
  public final ConstraintLayout layoutShortClipOpenType;

  @NonNull
  public final TextView tvPartialTitle;

  @NonNull
  public final TextView tvPrivateTitle;

  @NonNull
  public final TextView tvPublicTitle;

  private ShortClipOpenTypeDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout dialog, @NonNull ImageView ivPartialCheck,
      @NonNull ImageView ivPrivateCheck, @NonNull ImageView ivPublicCheck,
      @NonNull ConstraintLayout layoutItemPartialOpen,
      @NonNull ConstraintLayout layoutItemPrivate,
      @NonNull ConstraintLayout layoutItemPublic,
      @NonNull ConstraintLayout layoutShortClipOpenType,
      @NonNull TextView tvPartialTitle, @NonNull TextView tvPrivateTitle,
      @NonNull TextView tvPublicTitle) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.ivPartialCheck = ivPartialCheck;
    this.ivPrivateCheck = ivPrivateCheck;
    this.ivPublicCheck = ivPublicCheck;
    this.layoutItemPartialOpen = layoutItemPartialOpen;
    this.layoutItemPrivate = layoutItemPrivate;
    this.layoutItemPublic = layoutItemPublic;
    this.layoutShortClipOpenType = layoutShortClipOpenType;
    this.tvPartialTitle = tvPartialTitle;
    this.tvPrivateTitle = tvPrivateTitle;
    this.tvPublicTitle = tvPublicTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a detached inflate: no parent supplies layout params, and nothing is added to any
   * view group.
   */
  @NonNull
  public static ShortClipOpenTypeDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortClipOpenTypeDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even when attaching, so the call returns the inflated root rather than
    // the parent. The parent, when given, still decides which layout params the root receives.
    View root = inflater.inflate(R.layout.short_clip_open_type_dialog, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers that attach must
    // supply a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root passes through bind right away, so an inflated layout that lacks a required child
    // fails before the caller sees any binding.
    return bind(root);
  }

  @NonNull
  public static ShortClipOpenTypeDialogBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break, it still holds the ID whose view was not
    // found.
    int id;
    // Any null lookup jumps past the constructor call to the error code below. The order of the
    // checks decides which ID is named when several are missing. For example, if both
    // iv_private_check and tv_public_title are absent, only iv_private_check appears in the
    // message.
    missingId: {
      id = R.id.dialog;
      ConstraintLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.iv_partial_check;
      ImageView ivPartialCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivPartialCheck == null) {
        break missingId;
      }

      id = R.id.iv_private_check;
      ImageView ivPrivateCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivateCheck == null) {
        break missingId;
      }

      id = R.id.iv_public_check;
      ImageView ivPublicCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivPublicCheck == null) {
        break missingId;
      }

      id = R.id.layout_item_partial_open;
      ConstraintLayout layoutItemPartialOpen = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemPartialOpen == null) {
        break missingId;
      }

      id = R.id.layout_item_private;
      ConstraintLayout layoutItemPrivate = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemPrivate == null) {
        break missingId;
      }

      id = R.id.layout_item_public;
      ConstraintLayout layoutItemPublic = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemPublic == null) {
        break missingId;
      }

      // Cast without a null check; a root of another type throws ClassCastException, not the
      // missing-ID NullPointerException.
      ConstraintLayout layoutShortClipOpenType = (ConstraintLayout) rootView;

      id = R.id.tv_partial_title;
      TextView tvPartialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPartialTitle == null) {
        break missingId;
      }

      id = R.id.tv_private_title;
      TextView tvPrivateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivateTitle == null) {
        break missingId;
      }

      id = R.id.tv_public_title;
      TextView tvPublicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPublicTitle == null) {
        break missingId;
      }

      return new ShortClipOpenTypeDialogBinding((ConstraintLayout) rootView, dialog, ivPartialCheck,
          ivPrivateCheck, ivPublicCheck, layoutItemPartialOpen, layoutItemPrivate, layoutItemPublic,
          layoutShortClipOpenType, tvPartialTitle, tvPrivateTitle, tvPublicTitle);
    }
    // Only a break reaches here, with id set to the first view that could not be found; the name
    // lookup makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
