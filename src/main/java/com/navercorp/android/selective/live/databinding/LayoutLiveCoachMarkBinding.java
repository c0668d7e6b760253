/*
 * Gives typed, non-null access to the views of the coach-mark layout: its close and image icons,
 * two inner containers, and ten text views. Each inflate call builds the tree from
 * R.layout.layout_live_coach_mark and passes the root to bind. bind finds 15 children by id,
 * reuses the root for layoutCoachMark, and calls the private constructor. It throws a
 * NullPointerException naming the first child it cannot find. getRoot returns the root kept in
 * rootView.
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

public final class LayoutLiveCoachMarkBinding implements ViewBinding {
  /**
   * Same object as layoutCoachMark, since bind casts its argument once for each of these.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivMainImage;

  @NonNull
  public final ImageView ivTag;

  /**
   * Assigned from the root by bind rather than found among the children, so it equals getRoot().
   */
  @NonNull
  public final ConstraintLayout layoutCoachMark;

  @NonNull
  public final ConstraintLayout layoutCoachMarkContent;

  @NonNull
  public final ConstraintLayout layoutCoachMarkTab;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvCoachMarkTab;

  @NonNull
  public final TextView tvLiveTab;

  @NonNull
  public final TextView tvProduct;

  @NonNull
  public final TextView tvRehearsalTab;

  @NonNull
  public final TextView tvRepresentImage;

  @NonNull
  public final TextView tvReserveTab;

  @NonNull
  public final TextView tvSearchAllow;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, and reached only from bind after all 15 lookups succeed, so no field is ever null.
   */
  private LayoutLiveCoachMarkBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivClose,
      @NonNull ImageView ivMainImage, @NonNull ImageView ivTag,
      @NonNull ConstraintLayout layoutCoachMark,
      @NonNull ConstraintLayout layoutCoachMarkContent,
      @NonNull ConstraintLayout layoutCoachMarkTab, @NonNull TextView tvCategory,
      @NonNull TextView tvCoachMarkTab, @NonNull TextView tvLiveTab, @NonNull TextView tvProduct,
      @NonNull TextView tvRehearsalTab, @NonNull TextView tvRepresentImage,
      @NonNull TextView tvReserveTab, @NonNull TextView tvSearchAllow, @NonNull TextView tvSummary,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.ivMainImage = ivMainImage;
    this.ivTag = ivTag;
    this.layoutCoachMark = layoutCoachMark;
    this.layoutCoachMarkContent = layoutCoachMarkContent;
    this.layoutCoachMarkTab = layoutCoachMarkTab;
    this.tvCategory = tvCategory;
    this.tvCoachMarkTab = tvCoachMarkTab;
    this.tvLiveTab = tvLiveTab;
    this.tvProduct = tvProduct;
    this.tvRehearsalTab = tvRehearsalTab;
    this.tvRepresentImage = tvRepresentImage;
    this.tvReserveTab = tvReserveTab;
    this.tvSearchAllow = tvSearchAllow;
    this.tvSummary = tvSummary;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveCoachMarkBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means LayoutInflater discards the root's layout_ attributes, and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveCoachMarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the returned view is the layout root. parent only shapes the
    // generated layout params.
    View root = inflater.inflate(R.layout.layout_live_coach_mark, parent, false);
    // Manual attach: parent must be non-null whenever attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveCoachMarkBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // A break jumps past the return to the error code, with id still set to the id whose lookup
    // returned null.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_main_image;
      ImageView ivMainImage = ViewBindings.findChildViewById(rootView, id);
      if (ivMainImage == null) {
        break missingId;
      }

      id = R.id.iv_tag;
      ImageView ivTag = ViewBindings.findChildViewById(rootView, id);
      if (ivTag == null) {
        break missingId;
      }

      // The root is reused with no lookup, so id keeps iv_tag here. A root that is not a
      // ConstraintLayout throws ClassCastException at this cast.
      ConstraintLayout layoutCoachMark = (ConstraintLayout) rootView;

      id = R.id.layout_coach_mark_content;
      ConstraintLayout layoutCoachMarkContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoachMarkContent == null) {
        break missingId;
      }

      id = R.id.layout_coach_mark_tab;
      ConstraintLayout layoutCoachMarkTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutCoachMarkTab == null) {
        break missingId;
      }

      id = R.id.tv_category;
      TextView tvCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = R.id.tv_coach_mark_tab;
      TextView tvCoachMarkTab = ViewBindings.findChildViewById(rootView, id);
      if (tvCoachMarkTab == null) {
        break missingId;
      }

      id = R.id.tv_live_tab;
      TextView tvLiveTab = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTab == null) {
        break missingId;
      }

      id = R.id.tv_product;
      TextView tvProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvProduct == null) {
        break missingId;
      }

      id = R.id.tv_rehearsal_tab;
      TextView tvRehearsalTab = ViewBindings.findChildViewById(rootView, id);
      if (tvRehearsalTab == null) {
        break missingId;
      }

      id = R.id.tv_represent_image;
      TextView tvRepresentImage = ViewBindings.findChildViewById(rootView, id);
      if (tvRepresentImage == null) {
        break missingId;
      }

      id = R.id.tv_reserve_tab;
      TextView tvReserveTab = ViewBindings.findChildViewById(rootView, id);
      if (tvReserveTab == null) {
        break missingId;
      }

      id = R.id.tv_search_allow;
      TextView tvSearchAllow = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchAllow == null) {
        break missingId;
      }

      id = R.id.tv_summary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new LayoutLiveCoachMarkBinding((ConstraintLayout) rootView, ivClose, ivMainImage,
          ivTag, layoutCoachMark, layoutCoachMarkContent, layoutCoachMarkTab, tvCategory,
          tvCoachMarkTab, tvLiveTab, tvProduct, tvRehearsalTab, tvRepresentImage, tvReserveTab,
          tvSearchAllow, tvSummary, tvTitle);
    }
    // Only reached through a break. Because lookups stop at the first miss, if tv_summary and
    // tv_title were both absent the message would name only tv_summary, in its full
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
