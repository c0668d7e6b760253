/*
 * Binds the fragment_short_clip_preview layout, exposing its ConstraintLayout root and thirty
 * named views, among them a Lottie loading animation, a seek bar and a prismplayer VideoView.
 * inflate turns the layout into a tree and hands it to bind. Bind looks up twenty-nine of those
 * views by id under the root in a fixed order and builds an instance only when all are present.
 * The thirtieth, layoutVideoPreview, is not looked up: bind takes it to be the root itself, so
 * rootView and layoutVideoPreview are the same object. The first id not found ends binding with a
 * NullPointerException that names it.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.naver.prismplayer.video.VideoView;
import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentShortClipPreviewBinding implements ViewBinding {
  /**
   * Same object as layoutVideoPreview; the two fields differ only in visibility.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivBadge;

  @NonNull
  public final ImageView ivBadgePreview;

  @NonNull
  public final ImageView ivClose;

  /**
   * Typed as LottieAnimationView rather than ImageView. If the view under iv_loading_icon is of
   * another class, the assignment in bind fails with ClassCastException instead of the
   * missing-view error.
   */
  @NonNull
  public final LottieAnimationView ivLoadingIcon;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final ImageView ivPlay;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final ConstraintLayout layoutBadge;

  @NonNull
  public final ConstraintLayout layoutBadgePreview;

  @NonNull
  public final ConstraintLayout layoutContents;

  @NonNull
  public final ConstraintLayout layoutLoading;

  @NonNull
  public final ConstraintLayout layoutProduct;

  @NonNull
  public final ConstraintLayout layoutSeekbar;

  /**
   * Not found by id: bind fills it with the root, so changes made through it, such as visibility,
   * act on the whole preview tree.
   */
  @NonNull
  public final ConstraintLayout layoutVideoPreview;

  @NonNull
  public final AppCompatSeekBar seekbar;

  @NonNull
  public final View shutter;

  @NonNull
  public final TextView tvBadgeName;

  @NonNull
  public final TextView tvBadgePreview;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvLoadingText;

  @NonNull
  public final TextView tvPlayTime;

  @NonNull
  public final TextView tvProductCount;

  @NonNull
  public final TextView tvProductDiscountPercent;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvProductPrice;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvView;

  @NonNull
  public final VideoView viewVideo;

  /**
   * Private; bind is the only caller, and it passes the root twice, once as rootView and once as
   * layoutVideoPreview.
   */
  private FragmentShortClipPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ImageView ivBadge,
      @NonNull ImageView ivBadgePreview,
      @NonNull ImageView ivClose,
      @NonNull LottieAnimationView ivLoadingIcon,
      @NonNull ImageView ivLogo, @NonNull ImageView ivPlay,
      @NonNull ImageView ivThumbnail,
      @NonNull ConstraintLayout layoutBadge,
      @NonNull ConstraintLayout layoutBadgePreview,
      @NonNull ConstraintLayout layoutContents,
      @NonNull ConstraintLayout layoutLoading,
      @NonNull ConstraintLayout layoutProduct,
      @NonNull ConstraintLayout layoutSeekbar,
      @NonNull ConstraintLayout layoutVideoPreview,
      @NonNull AppCompatSeekBar seekbar, @NonNull View shutter,
      @NonNull TextView tvBadgeName, @NonNull TextView tvBadgePreview,
      @NonNull TextView tvConfirm, @NonNull TextView tvDescription,
      @NonNull TextView tvLoadingText, @NonNull TextView tvPlayTime,
      @NonNull TextView tvProductCount,
      @NonNull TextView tvProductDiscountPercent,
      @NonNull TextView tvProductName,
      @NonNull TextView tvProductPrice, @NonNull TextView tvTitle,
      @NonNull TextView tvView, @NonNull VideoView viewVideo) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivBadge = ivBadge;
    this.ivBadgePreview = ivBadgePreview;
    this.ivClose = ivClose;
    this.ivLoadingIcon = ivLoadingIcon;
    this.ivLogo = ivLogo;
    this.ivPlay = ivPlay;
    this.ivThumbnail = ivThumbnail;
    this.layoutBadge = layoutBadge;
    this.layoutBadgePreview = layoutBadgePreview;
    this.layoutContents = layoutContents;
    this.layoutLoading = layoutLoading;
    this.layoutProduct = layoutProduct;
    this.layoutSeekbar = layoutSeekbar;
    this.layoutVideoPreview = layoutVideoPreview;
    this.seekbar = seekbar;
    this.shutter = shutter;
    this.tvBadgeName = tvBadgeName;
    this.tvBadgePreview = tvBadgePreview;
    this.tvConfirm = tvConfirm;
    this.tvDescription = tvDescription;
    this.tvLoadingText = tvLoadingText;
    this.tvPlayTime = tvPlayTime;
    this.tvProductCount = tvProductCount;
    this.tvProductDiscountPercent = tvProductDiscountPercent;
    this.tvProductName = tvProductName;
    this.tvProductPrice = tvProductPrice;
    this.tvTitle = tvTitle;
    this.tvView = tvView;
    this.viewVideo = viewVideo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is neither attached nor given layout params from a
   * container.
   */
  @NonNull
  public static FragmentShortClipPreviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShortClipPreviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent while attachToRoot is false lets the inflater build the root's layout
    // params from it without adding the root. Adding is done below.
    View root = inflater.inflate(R.layout.fragment_short_clip_preview, parent, false);
    // attachToParent set to true with a null parent fails at addView, so callers that attach must
    // supply the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a ConstraintLayout root with all twenty-nine ids present beneath it.
   */
  @NonNull
  public static FragmentShortClipPreviewBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    // The order of lookups decides which id is reported. A tree lacking both iv_close and seekbar
    // fails naming iv_close, because iv_close is tried fourth and seekbar fifteenth.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_badge;
      ImageView ivBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivBadge == null) {
        break missingId;
      }

      id = R.id.iv_badge_preview;
      ImageView ivBadgePreview = ViewBindings.findChildViewById(rootView, id);
      if (ivBadgePreview == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_loading_icon;
      LottieAnimationView ivLoadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLoadingIcon == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.iv_play;
      ImageView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.layout_badge;
      ConstraintLayout layoutBadge = ViewBindings.findChildViewById(rootView, id);
      if (layoutBadge == null) {
        break missingId;
      }

      id = R.id.layout_badge_preview;
      ConstraintLayout layoutBadgePreview = ViewBindings.findChildViewById(rootView, id);
      if (layoutBadgePreview == null) {
        break missingId;
      }

      id = R.id.layout_contents;
      ConstraintLayout layoutContents = ViewBindings.findChildViewById(rootView, id);
      if (layoutContents == null) {
        break missingId;
      }

      // The id here is layoutLoading as written, not layout_loading; renaming it in the layout
      // breaks this lookup.
      id = R.id.layoutLoading;
      ConstraintLayout layoutLoading = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoading == null) {
        break missingId;
      }

      id = R.id.layout_product;
      ConstraintLayout layoutProduct = ViewBindings.findChildViewById(rootView, id);
      if (layoutProduct == null) {
        break missingId;
      }

      id = R.id.layout_seekbar;
      ConstraintLayout layoutSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSeekbar == null) {
        break missingId;
      }

      // No id is set for this step because nothing is looked up: the root is reused, so it can
      // never be reported missing. A root that is not a ConstraintLayout throws ClassCastException
      // here, before the remaining lookups run.
      ConstraintLayout layoutVideoPreview = (ConstraintLayout) rootView;

      id = R.id.seekbar;
      AppCompatSeekBar seekbar = ViewBindings.findChildViewById(rootView, id);
      if (seekbar == null) {
        break missingId;
      }

      id = R.id.shutter;
      View shutter = ViewBindings.findChildViewById(rootView, id);
      if (shutter == null) {
        break missingId;
      }

      id = R.id.tv_badge_name;
      TextView tvBadgeName = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgeName == null) {
        break missingId;
      }

      id = R.id.tv_badge_preview;
      TextView tvBadgePreview = ViewBindings.findChildViewById(rootView, id);
      if (tvBadgePreview == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_loading_text;
      TextView tvLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingText == null) {
        break missingId;
      }

      id = R.id.tv_play_time;
      TextView tvPlayTime = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayTime == null) {
        break missingId;
      }

      id = R.id.tv_product_count;
      TextView tvProductCount = ViewBindings.findChildViewById(rootView, id);
      if (tvProductCount == null) {
        break missingId;
      }

      id = R.id.tv_product_discount_percent;
      TextView tvProductDiscountPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvProductDiscountPercent == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tv_product_price;
      TextView tvProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProductPrice == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_view;
      TextView tvView = ViewBindings.findChildViewById(rootView, id);
      if (tvView == null) {
        break missingId;
      }

      // view_video is the last lookup, so its absence is reported only when all twenty-eight
      // earlier views were found.
      id = R.id.view_video;
      VideoView viewVideo = ViewBindings.findChildViewById(rootView, id);
      if (viewVideo == null) {
        break missingId;
      }

      // All twenty-nine lookups succeeded. rootView is cast again and passed alongside
      // layoutVideoPreview, which is the same instance.
      return new FragmentShortClipPreviewBinding((ConstraintLayout) rootView, divider, ivBadge,
          ivBadgePreview, ivClose, ivLoadingIcon, ivLogo, ivPlay, ivThumbnail, layoutBadge,
          layoutBadgePreview, layoutContents, layoutLoading, layoutProduct, layoutSeekbar,
          layoutVideoPreview, seekbar, shutter, tvBadgeName, tvBadgePreview, tvConfirm,
          tvDescription, tvLoadingText, tvPlayTime, tvProductCount, tvProductDiscountPercent,
          tvProductName, tvProductPrice, tvTitle, tvView, viewVideo);
    }
    // id holds the lookup that failed, and getResourceName gives its full name. For example, if
    // tv_play_time is absent and every earlier view was found, the message names
    // package:id/tv_play_time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
