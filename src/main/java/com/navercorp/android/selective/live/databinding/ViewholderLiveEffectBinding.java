/*
 * Wraps the viewholder_live_effect layout: a ConstraintLayout root holding a main image, three
 * more image views (delete, favorite and new dot), a ConstraintLayout named layoutEmpty, a
 * progress bar and a title. The inflate overloads inflate the layout and pass the result to bind.
 * bind looks up all seven children by ID in field order and returns a holder whose fields are
 * final and non-null. If any lookup fails, binding ends with an exception that names the missing
 * ID.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewholderLiveEffectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivItemDelete;

  @NonNull
  public final ImageView ivItemFavorite;

  @NonNull
  public final ImageView ivNewDot;

  @NonNull
  public final ConstraintLayout layoutEmpty;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final TextView tvTitle;

  private ViewholderLiveEffectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivImage, @NonNull ImageView ivItemDelete,
      @NonNull ImageView ivItemFavorite, @NonNull ImageView ivNewDot,
      @NonNull ConstraintLayout layoutEmpty, @NonNull ProgressBar pbLoading,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.ivItemDelete = ivItemDelete;
    this.ivItemFavorite = ivItemFavorite;
    this.ivNewDot = ivNewDot;
    this.layoutEmpty = layoutEmpty;
    this.pbLoading = pbLoading;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderLiveEffectBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderLiveEffectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given only for layout params. Attaching is left to the check below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.viewholder_live_effect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderLiveEffectBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any null lookup jump straight to the throw, with id set to the failed
    // ID. For example, a layout that lacks iv_new_dot stops after three successful lookups and
    // reports iv_new_dot, so layout_empty, pb_loading and tv_title are never searched.
    missingId: {
      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_item_delete;
      ImageView ivItemDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivItemDelete == null) {
        break missingId;
      }

      id = R.id.iv_item_favorite;
      ImageView ivItemFavorite = ViewBindings.findChildViewById(rootView, id);
      if (ivItemFavorite == null) {
        break missingId;
      }

      id = R.id.iv_new_dot;
      ImageView ivNewDot = ViewBindings.findChildViewById(rootView, id);
      if (ivNewDot == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      ConstraintLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ViewholderLiveEffectBinding((ConstraintLayout) rootView, ivImage, ivItemDelete,
          ivItemFavorite, ivNewDot, layoutEmpty, pbLoading, tvTitle);
    }
    // getResourceName turns the numeric ID into a readable package:type/entry name for the
    // message. It throws Resources.NotFoundException if these resources do not know the ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
