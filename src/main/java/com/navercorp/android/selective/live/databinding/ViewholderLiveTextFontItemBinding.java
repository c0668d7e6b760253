/*
 * Binds the font item layout: a ConstraintLayout root with two ImageViews, a ProgressBar and a
 * plain View held as viewBg. inflate builds the tree and defers to bind. bind resolves the four
 * children in a fixed order and stops at the first one not found, so the holder is only built when
 * all four exist.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewholderLiveTextFontItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final ImageView ivReload;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final View viewBg;

  @NonNull
  public static ViewholderLiveTextFontItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderLiveTextFontItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attaching is left to addView below so that both paths return through bind with the same
    // tree.
    View root = inflater.inflate(R.layout.viewholder_live_text_font_item, parent, false);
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

  private ViewholderLiveTextFontItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivImage, @NonNull ImageView ivReload,
      @NonNull ProgressBar pbLoading, @NonNull View viewBg) {
    this.rootView = rootView;
    this.ivImage = ivImage;
    this.ivReload = ivReload;
    this.pbLoading = pbLoading;
    this.viewBg = viewBg;
  }

  @NonNull
  public static ViewholderLiveTextFontItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in the order iv_image, iv_reload, pb_loading, view_bg. If both pb_loading and
    // view_bg are absent, id is left at pb_loading and only that name is reported.
    missingId: {
      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_reload;
      ImageView ivReload = ViewBindings.findChildViewById(rootView, id);
      if (ivReload == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.view_bg;
      View viewBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBg == null) {
        break missingId;
      }

      // The arguments follow the constructor's order, which matches the lookup order; the root
      // cast throws ClassCastException for a root that is not a ConstraintLayout.
      return new ViewholderLiveTextFontItemBinding((ConstraintLayout) rootView, ivImage, ivReload,
          pbLoading, viewBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
