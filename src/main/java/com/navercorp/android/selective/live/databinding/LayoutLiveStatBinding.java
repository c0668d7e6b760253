/*
 * Gives typed access to the views of the live statistics layout. That layout holds count and title
 * labels, several stat containers, borders, a close icon and a Lottie loading animation. Either
 * inflate overload inflates the layout and passes its root to bind. Bind looks up twenty-three
 * child IDs in turn, treats the root as a ConstraintLayout, and builds the binding through the
 * private constructor. The first child that cannot be found ends bind with a NullPointerException
 * naming its ID, so every field of a created binding refers to a real view.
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

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveStatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View borderLeft;

  @NonNull
  public final View borderRight;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ConstraintLayout layoutDefaultStatInfo;

  @NonNull
  public final ConstraintLayout layoutDetailStatInfo;

  /**
   * Found by the ID layout_live_stat among the root's descendants. It is a separate view from
   * layoutLiveStatView, which is the root itself.
   */
  @NonNull
  public final ConstraintLayout layoutLiveStat;

  /**
   * Same object as rootView, obtained by casting the root in bind rather than by an ID lookup.
   */
  @NonNull
  public final ConstraintLayout layoutLiveStatView;

  @NonNull
  public final ConstraintLayout layoutProductExtract;

  @NonNull
  public final ConstraintLayout layoutStatInfo;

  @NonNull
  public final TextView tvCommentCount;

  @NonNull
  public final TextView tvDurationTime;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvLiveEnd;

  @NonNull
  public final TextView tvNumberOfLike;

  @NonNull
  public final TextView tvNumberOfView;

  @NonNull
  public final TextView tvOrderCount;

  @NonNull
  public final TextView tvShowLiveList;

  @NonNull
  public final TextView tvShowStatReport;

  @NonNull
  public final TextView tvTitleCommentCount;

  @NonNull
  public final TextView tvTitleOrderCount;

  @NonNull
  public final TextView tvTitleViewCount;

  @NonNull
  public final TextView tvViewCount;

  @NonNull
  public final TextView tvViewCountDetailVer;

  /**
   * A Lottie animation view, so the layout needs the Lottie library. A view with this ID of any
   * other class fails in bind with ClassCastException.
   */
  @NonNull
  public final LottieAnimationView viewLoading;

  /**
   * Twenty-five parameters: rootView first, then the twenty-four public views in field order.
   * Since most share a type, the argument order in bind alone keeps each view in the correct
   * field.
   */
  private LayoutLiveStatBinding(@NonNull ConstraintLayout rootView,
      @NonNull View borderLeft, @NonNull View borderRight,
      @NonNull ImageView ivClose,
      @NonNull ConstraintLayout layoutDefaultStatInfo,
      @NonNull ConstraintLayout layoutDetailStatInfo,
      @NonNull ConstraintLayout layoutLiveStat,
      @NonNull ConstraintLayout layoutLiveStatView,
      @NonNull ConstraintLayout layoutProductExtract,
      @NonNull ConstraintLayout layoutStatInfo,
      @NonNull TextView tvCommentCount,
      @NonNull TextView tvDurationTime,
      @NonNull TextView tvLikeCount, @NonNull TextView tvLiveEnd,
      @NonNull TextView tvNumberOfLike,
      @NonNull TextView tvNumberOfView,
      @NonNull TextView tvOrderCount,
      @NonNull TextView tvShowLiveList,
      @NonNull TextView tvShowStatReport,
      @NonNull TextView tvTitleCommentCount,
      @NonNull TextView tvTitleOrderCount,
      @NonNull TextView tvTitleViewCount,
      @NonNull TextView tvViewCount,
      @NonNull TextView tvViewCountDetailVer,
      @NonNull LottieAnimationView viewLoading) {
    this.rootView = rootView;
    this.borderLeft = borderLeft;
    this.borderRight = borderRight;
    this.ivClose = ivClose;
    this.layoutDefaultStatInfo = layoutDefaultStatInfo;
    this.layoutDetailStatInfo = layoutDetailStatInfo;
    this.layoutLiveStat = layoutLiveStat;
    this.layoutLiveStatView = layoutLiveStatView;
    this.layoutProductExtract = layoutProductExtract;
    this.layoutStatInfo = layoutStatInfo;
    this.tvCommentCount = tvCommentCount;
    this.tvDurationTime = tvDurationTime;
    this.tvLikeCount = tvLikeCount;
    this.tvLiveEnd = tvLiveEnd;
    this.tvNumberOfLike = tvNumberOfLike;
    this.tvNumberOfView = tvNumberOfView;
    this.tvOrderCount = tvOrderCount;
    this.tvShowLiveList = tvShowLiveList;
    this.tvShowStatReport = tvShowStatReport;
    this.tvTitleCommentCount = tvTitleCommentCount;
    this.tvTitleOrderCount = tvTitleOrderCount;
    this.tvTitleViewCount = tvTitleViewCount;
    this.tvViewCount = tvViewCount;
    this.tvViewCountDetailVer = tvViewCountDetailVer;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveStatBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_* attributes are not turned into layout params.
    // Nothing is attached either; the caller adds the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveStatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is this layout's root, which bind
    // needs. The parent still serves to build layout params from the root's attributes.
    View root = inflater.inflate(R.layout.layout_live_stat, parent, false);
    if (attachToParent) {
      // Manual attach. Passing true with a null parent fails here before bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveStatBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Any lookup that returns null breaks to the throw below, leaving id at the failed ID. Later
    // lookups are skipped, so only the first missing view in this order is reported.
    missingId: {
      id = R.id.border_left;
      View borderLeft = ViewBindings.findChildViewById(rootView, id);
      if (borderLeft == null) {
        break missingId;
      }

      id = R.id.border_right;
      View borderRight = ViewBindings.findChildViewById(rootView, id);
      if (borderRight == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layout_default_stat_info;
      ConstraintLayout layoutDefaultStatInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutDefaultStatInfo == null) {
        break missingId;
      }

      id = R.id.layout_detail_stat_info;
      ConstraintLayout layoutDetailStatInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutDetailStatInfo == null) {
        break missingId;
      }

      // The root is not searched as a candidate here; this ID must belong to a descendant.
      // Otherwise bind reports it missing even though the root is a ConstraintLayout.
      id = R.id.layout_live_stat;
      ConstraintLayout layoutLiveStat = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveStat == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout. A different root type throws
      // ClassCastException once the six lookups above pass.
      ConstraintLayout layoutLiveStatView = (ConstraintLayout) rootView;

      id = R.id.layout_product_extract;
      ConstraintLayout layoutProductExtract = ViewBindings.findChildViewById(rootView, id);
      if (layoutProductExtract == null) {
        break missingId;
      }

      id = R.id.layout_stat_info;
      ConstraintLayout layoutStatInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutStatInfo == null) {
        break missingId;
      }

      id = R.id.tv_comment_count;
      TextView tvCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentCount == null) {
        break missingId;
      }

      id = R.id.tv_duration_time;
      TextView tvDurationTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDurationTime == null) {
        break missingId;
      }

      id = R.id.tv_like_count;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_live_end;
      TextView tvLiveEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveEnd == null) {
        break missingId;
      }

      id = R.id.tv_number_of_like;
      TextView tvNumberOfLike = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberOfLike == null) {
        break missingId;
      }

      id = R.id.tv_number_of_view;
      TextView tvNumberOfView = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberOfView == null) {
        break missingId;
      }

      id = R.id.tv_order_count;
      TextView tvOrderCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderCount == null) {
        break missingId;
      }

      id = R.id.tv_show_live_list;
      TextView tvShowLiveList = ViewBindings.findChildViewById(rootView, id);
      if (tvShowLiveList == null) {
        break missingId;
      }

      id = R.id.tv_show_stat_report;
      TextView tvShowStatReport = ViewBindings.findChildViewById(rootView, id);
      if (tvShowStatReport == null) {
        break missingId;
      }

      id = R.id.tv_title_comment_count;
      TextView tvTitleCommentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleCommentCount == null) {
        break missingId;
      }

      id = R.id.tv_title_order_count;
      TextView tvTitleOrderCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOrderCount == null) {
        break missingId;
      }

      id = R.id.tv_title_view_count;
      TextView tvTitleViewCount = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleViewCount == null) {
        break missingId;
      }

      id = R.id.tv_view_count;
      TextView tvViewCount = ViewBindings.findChildViewById(rootView, id);
      if (tvViewCount == null) {
        break missingId;
      }

      id = R.id.tv_view_count_detail_ver;
      TextView tvViewCountDetailVer = ViewBindings.findChildViewById(rootView, id);
      if (tvViewCountDetailVer == null) {
        break missingId;
      }

      id = R.id.view_loading;
      // The generic lookup casts to LottieAnimationView at this assignment.
      LottieAnimationView viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      // Runs only after all twenty-three lookups succeed. The root appears twice, as rootView and
      // as layoutLiveStatView.
      return new LayoutLiveStatBinding((ConstraintLayout) rootView, borderLeft, borderRight, ivClose,
          layoutDefaultStatInfo, layoutDetailStatInfo, layoutLiveStat, layoutLiveStatView,
          layoutProductExtract, layoutStatInfo, tvCommentCount, tvDurationTime, tvLikeCount,
          tvLiveEnd, tvNumberOfLike, tvNumberOfView, tvOrderCount, tvShowLiveList, tvShowStatReport,
          tvTitleCommentCount, tvTitleOrderCount, tvTitleViewCount, tvViewCount, tvViewCountDetailVer,
          viewLoading);
    }
    // Resolves the failed numeric ID to a readable name. A missing loading view, for example,
    // yields package:id/view_loading in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
