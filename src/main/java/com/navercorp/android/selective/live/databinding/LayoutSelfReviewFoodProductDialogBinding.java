/*
 * Binds the self review food product dialog layout to typed fields: a title and message, agree and
 * disagree containers with their own titles and messages, and two dividers. inflate expands
 * layout_self_review_food_product_dialog and passes the root to bind, which finds ten children by
 * id and keeps each in a final field alongside the ConstraintLayout root that getRoot returns. No
 * field holds the root under a second name. Since the constructor is private, bind alone decides
 * whether construction succeeds.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutSelfReviewFoodProductDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutAgree;

  @NonNull
  public final ConstraintLayout layoutDisagree;

  @NonNull
  public final TextView tvAgreeMessage;

  @NonNull
  public final TextView tvAgreeTitle;

  @NonNull
  public final TextView tvDisagreeMessage;

  @NonNull
  public final TextView tvDisagreeTitle;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewBtnDivider;

  @NonNull
  public final View viewDivider;

  private LayoutSelfReviewFoodProductDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutAgree, @NonNull ConstraintLayout layoutDisagree,
      @NonNull TextView tvAgreeMessage, @NonNull TextView tvAgreeTitle,
      @NonNull TextView tvDisagreeMessage, @NonNull TextView tvDisagreeTitle,
      @NonNull TextView tvMessage, @NonNull TextView tvTitle, @NonNull View viewBtnDivider,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.layoutAgree = layoutAgree;
    this.layoutDisagree = layoutDisagree;
    this.tvAgreeMessage = tvAgreeMessage;
    this.tvAgreeTitle = tvAgreeTitle;
    this.tvDisagreeMessage = tvDisagreeMessage;
    this.tvDisagreeTitle = tvDisagreeTitle;
    this.tvMessage = tvMessage;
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
  public static LayoutSelfReviewFoodProductDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, leaving the root detached and without container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelfReviewFoodProductDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root rather than the parent; the add below
    // dereferences parent, so attachToParent true needs one.
    View root = inflater.inflate(R.layout.layout_self_review_food_product_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelfReviewFoodProductDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups follow alphabetical id order, which matches the constructor, and id is set before
    // each search so a break reports the first missing view. For example, with tv_message and
    // view_divider both absent the message names tv_message.
    missingId: {
      id = R.id.layout_agree;
      ConstraintLayout layoutAgree = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgree == null) {
        break missingId;
      }

      id = R.id.layout_disagree;
      ConstraintLayout layoutDisagree = ViewBindings.findChildViewById(rootView, id);
      if (layoutDisagree == null) {
        break missingId;
      }

      id = R.id.tv_agree_message;
      TextView tvAgreeMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreeMessage == null) {
        break missingId;
      }

      id = R.id.tv_agree_title;
      TextView tvAgreeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreeTitle == null) {
        break missingId;
      }

      id = R.id.tv_disagree_message;
      TextView tvDisagreeMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvDisagreeMessage == null) {
        break missingId;
      }

      id = R.id.tv_disagree_title;
      TextView tvDisagreeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDisagreeTitle == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_btn_divider;
      // viewBtnDivider and viewDivider are plain Views, so any view type with these ids satisfies
      // the lookup.
      View viewBtnDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnDivider == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root is cast only after all ten children are found, so a non-ConstraintLayout root
      // that has every id fails here with ClassCastException.
      return new LayoutSelfReviewFoodProductDialogBinding((ConstraintLayout) rootView, layoutAgree,
          layoutDisagree, tvAgreeMessage, tvAgreeTitle, tvDisagreeMessage, tvDisagreeTitle,
          tvMessage, tvTitle, viewBtnDivider, viewDivider);
    }
    // Only a break reaches here; the message carries the full resource name of the first missing
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
