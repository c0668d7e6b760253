/*
 * Binds the live resolution layout's views to typed fields: four ImageViews, two ConstraintLayouts
 * and four TextViews found by id, plus the root itself. Either inflate overload builds the tree
 * and passes it to bind. bind looks up each child in field order and throws a NullPointerException
 * naming the first id it cannot find. The root is exposed twice, through getRoot and as
 * layoutLiveResolution, and both hold the same ConstraintLayout.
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

public final class LayoutLiveResolutionBinding implements ViewBinding {
  /**
   * The root is kept private and exposed through getRoot. bind passes the same cast root for this
   * field and for layoutLiveResolution.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iv1080pCheck;

  @NonNull
  public final ImageView iv1080pRecommend;

  @NonNull
  public final ImageView iv720pCheck;

  @NonNull
  public final ImageView iv720pRecommend;

  @NonNull
  public final ConstraintLayout layout1080p;

  @NonNull
  public final ConstraintLayout layout720p;

  /**
   * This is the root view itself, not a child, so bind takes it by cast rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout layoutLiveResolution;

  @NonNull
  public final TextView tv1080pMessage;

  @NonNull
  public final TextView tv1080pTitle;

  @NonNull
  public final TextView tv720pMessage;

  @NonNull
  public final TextView tv720pTitle;

  private LayoutLiveResolutionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView iv1080pCheck,
      @NonNull ImageView iv1080pRecommend,
      @NonNull ImageView iv720pCheck,
      @NonNull ImageView iv720pRecommend,
      @NonNull ConstraintLayout layout1080p,
      @NonNull ConstraintLayout layout720p,
      @NonNull ConstraintLayout layoutLiveResolution,
      @NonNull TextView tv1080pMessage,
      @NonNull TextView tv1080pTitle,
      @NonNull TextView tv720pMessage,
      @NonNull TextView tv720pTitle) {
    this.rootView = rootView;
    this.iv1080pCheck = iv1080pCheck;
    this.iv1080pRecommend = iv1080pRecommend;
    this.iv720pCheck = iv720pCheck;
    this.iv720pRecommend = iv720pRecommend;
    this.layout1080p = layout1080p;
    this.layout720p = layout720p;
    this.layoutLiveResolution = layoutLiveResolution;
    this.tv1080pMessage = tv1080pMessage;
    this.tv1080pTitle = tv1080pTitle;
    this.tv720pMessage = tv720pMessage;
    this.tv720pTitle = tv720pTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveResolutionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Passing no parent gives the root no container layout params and leaves it detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveResolutionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the layout root is returned and a non-null parent only supplies
    // layout params. attachToParent true requires a non-null parent for the addView below.
    View root = inflater.inflate(R.layout.layout_live_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveResolutionBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first child view that was not found.
    int id;
    missingId: {
      // id is assigned just before each lookup, so a break leaves it on the first missing view.
      id = R.id.iv_1080p_check;
      ImageView iv1080pCheck = ViewBindings.findChildViewById(rootView, id);
      if (iv1080pCheck == null) {
        break missingId;
      }

      id = R.id.iv_1080p_recommend;
      ImageView iv1080pRecommend = ViewBindings.findChildViewById(rootView, id);
      if (iv1080pRecommend == null) {
        break missingId;
      }

      id = R.id.iv_720p_check;
      ImageView iv720pCheck = ViewBindings.findChildViewById(rootView, id);
      if (iv720pCheck == null) {
        break missingId;
      }

      id = R.id.iv_720p_recommend;
      ImageView iv720pRecommend = ViewBindings.findChildViewById(rootView, id);
      if (iv720pRecommend == null) {
        break missingId;
      }

      id = R.id.layout_1080p;
      ConstraintLayout layout1080p = ViewBindings.findChildViewById(rootView, id);
      if (layout1080p == null) {
        break missingId;
      }

      id = R.id.layout_720p;
      ConstraintLayout layout720p = ViewBindings.findChildViewById(rootView, id);
      if (layout720p == null) {
        break missingId;
      }

      // The cast sits between lookups. If the first six children exist but the root is not a
      // ConstraintLayout, ClassCastException is thrown here and the four TextView ids are never
      // checked.
      ConstraintLayout layoutLiveResolution = (ConstraintLayout) rootView;

      id = R.id.tv_1080p_message;
      TextView tv1080pMessage = ViewBindings.findChildViewById(rootView, id);
      if (tv1080pMessage == null) {
        break missingId;
      }

      id = R.id.tv_1080p_title;
      TextView tv1080pTitle = ViewBindings.findChildViewById(rootView, id);
      if (tv1080pTitle == null) {
        break missingId;
      }

      id = R.id.tv_720p_message;
      TextView tv720pMessage = ViewBindings.findChildViewById(rootView, id);
      if (tv720pMessage == null) {
        break missingId;
      }

      id = R.id.tv_720p_title;
      TextView tv720pTitle = ViewBindings.findChildViewById(rootView, id);
      if (tv720pTitle == null) {
        break missingId;
      }

      return new LayoutLiveResolutionBinding(layoutLiveResolution, iv1080pCheck, iv1080pRecommend,
          iv720pCheck, iv720pRecommend, layout1080p, layout720p, layoutLiveResolution,
          tv1080pMessage, tv1080pTitle, tv720pMessage, tv720pTitle);
    }
    // Example: if layout_720p is present but tv_1080p_message is absent, the cast succeeds and id
    // holds R.id.tv_1080p_message. The message then ends with a resource name ending in
    // id/tv_1080p_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
