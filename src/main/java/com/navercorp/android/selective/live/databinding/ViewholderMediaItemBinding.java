/*
 * Gives typed access to the media item layout: a ConstraintLayout root with two ImageViews, a
 * nested ConstraintLayout, a TextView, two plain Views and a further ImageView held as
 * viewMediaSelect. inflate builds the tree and defers to bind. bind resolves the seven children in
 * a fixed order and builds the holder only when all are found; otherwise it throws a
 * NullPointerException naming the first missing id.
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

public final class ViewholderMediaItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivGif;

  @NonNull
  public final ImageView ivMediaThumbnail;

  /**
   * This is a nested ConstraintLayout below the root, found by id like the other children.
   */
  @NonNull
  public final ConstraintLayout layoutMediaSelect;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final View viewMediaNotClickableBg;

  /**
   * It is declared as ImageView, so a view of another type under this id fails with
   * ClassCastException in bind rather than returning null.
   */
  @NonNull
  public final ImageView viewMediaSelect;

  @NonNull
  public final View viewMediaSelectedBg;

  @NonNull
  public static ViewholderMediaItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the returned root has no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderMediaItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater is told not to attach so that it returns the layout root; addView below
    // attaches it when asked.
    View root = inflater.inflate(R.layout.viewholder_media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ViewholderMediaItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivGif, @NonNull ImageView ivMediaThumbnail,
      @NonNull ConstraintLayout layoutMediaSelect,
      @NonNull TextView tvDuration,
      @NonNull View viewMediaNotClickableBg,
      @NonNull ImageView viewMediaSelect,
      @NonNull View viewMediaSelectedBg) {
    this.rootView = rootView;
    this.ivGif = ivGif;
    this.ivMediaThumbnail = ivMediaThumbnail;
    this.layoutMediaSelect = layoutMediaSelect;
    this.tvDuration = tvDuration;
    this.viewMediaNotClickableBg = viewMediaNotClickableBg;
    this.viewMediaSelect = viewMediaSelect;
    this.viewMediaSelectedBg = viewMediaSelectedBg;
  }

  @NonNull
  public static ViewholderMediaItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Checks run in the order iv_gif, iv_media_thumbnail, layout_media_select, tv_duration,
    // view_media_not_clickable_bg, view_media_select, view_media_selected_bg. If tv_duration and
    // view_media_select are both absent, the block exits at tv_duration and only that name is
    // reported.
    missingId: {
      id = R.id.iv_gif;
      ImageView ivGif = ViewBindings.findChildViewById(rootView, id);
      if (ivGif == null) {
        break missingId;
      }

      id = R.id.iv_media_thumbnail;
      ImageView ivMediaThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivMediaThumbnail == null) {
        break missingId;
      }

      id = R.id.layout_media_select;
      ConstraintLayout layoutMediaSelect = ViewBindings.findChildViewById(rootView, id);
      if (layoutMediaSelect == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.view_media_not_clickable_bg;
      View viewMediaNotClickableBg = ViewBindings.findChildViewById(rootView, id);
      if (viewMediaNotClickableBg == null) {
        break missingId;
      }

      id = R.id.view_media_select;
      ImageView viewMediaSelect = ViewBindings.findChildViewById(rootView, id);
      if (viewMediaSelect == null) {
        break missingId;
      }

      id = R.id.view_media_selected_bg;
      View viewMediaSelectedBg = ViewBindings.findChildViewById(rootView, id);
      if (viewMediaSelectedBg == null) {
        break missingId;
      }

      // The seven children and the cast root are passed in the same order the constructor declares
      // them.
      return new ViewholderMediaItemBinding((ConstraintLayout) rootView, ivGif, ivMediaThumbnail,
          layoutMediaSelect, tvDuration, viewMediaNotClickableBg, viewMediaSelect,
          viewMediaSelectedBg);
    }
    // This is reached only by a break, so id is the failed lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
