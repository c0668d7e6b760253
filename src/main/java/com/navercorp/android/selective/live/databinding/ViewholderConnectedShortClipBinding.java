/*
 * Binds a row layout holding nine views: for each of the first, second and third short clip slot,
 * one ImageView, one ConstraintLayout and one TextView. The public fields hand these views to
 * whatever fills the row, and getRoot returns the enclosing ConstraintLayout. inflate builds the
 * tree from viewholder_connected_short_clip, and bind resolves all nine ids grouped by kind rather
 * than by slot: the three images, then the three layouts, then the three titles. The first missing
 * id aborts bind with a NullPointerException naming it, so a returned binding never has a null
 * field.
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

public final class ViewholderConnectedShortClipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDisconnectShortClipFirst;

  @NonNull
  public final ImageView ivDisconnectShortClipSecond;

  @NonNull
  public final ImageView ivDisconnectShortClipThird;

  /**
   * Each layout_short_clip_* field comes from its own id lookup. Nothing ties it to the image or
   * title of the same slot except the names.
   */
  @NonNull
  public final ConstraintLayout layoutShortClipFirst;

  @NonNull
  public final ConstraintLayout layoutShortClipSecond;

  @NonNull
  public final ConstraintLayout layoutShortClipThird;

  @NonNull
  public final TextView tvShortClipTitleFirst;

  @NonNull
  public final TextView tvShortClipTitleSecond;

  @NonNull
  public final TextView tvShortClipTitleThird;

  /**
   * Called only from bind, after all nine views were found, so every argument is non-null.
   */
  private ViewholderConnectedShortClipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDisconnectShortClipFirst,
      @NonNull ImageView ivDisconnectShortClipSecond,
      @NonNull ImageView ivDisconnectShortClipThird,
      @NonNull ConstraintLayout layoutShortClipFirst,
      @NonNull ConstraintLayout layoutShortClipSecond,
      @NonNull ConstraintLayout layoutShortClipThird,
      @NonNull TextView tvShortClipTitleFirst,
      @NonNull TextView tvShortClipTitleSecond,
      @NonNull TextView tvShortClipTitleThird) {
    this.rootView = rootView;
    this.ivDisconnectShortClipFirst = ivDisconnectShortClipFirst;
    this.ivDisconnectShortClipSecond = ivDisconnectShortClipSecond;
    this.ivDisconnectShortClipThird = ivDisconnectShortClipThird;
    this.layoutShortClipFirst = layoutShortClipFirst;
    this.layoutShortClipSecond = layoutShortClipSecond;
    this.layoutShortClipThird = layoutShortClipThird;
    this.tvShortClipTitleFirst = tvShortClipTitleFirst;
    this.tvShortClipTitleSecond = tvShortClipTitleSecond;
    this.tvShortClipTitleThird = tvShortClipTitleThird;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderConnectedShortClipBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The no-parent form leaves the root detached and without parent-built LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderConnectedShortClipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    // Otherwise the parent only supplies LayoutParams.
    View root = inflater.inflate(R.layout.viewholder_connected_short_clip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderConnectedShortClipBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checks are grouped by kind. If the whole second slot is absent, the message names
      // iv_disconnect_short_clip_second, not layout_short_clip_second, since all images are
      // checked before any layout.
      id = R.id.iv_disconnect_short_clip_first;
      ImageView ivDisconnectShortClipFirst =
          (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDisconnectShortClipFirst == null) {
        break missingId;
      }

      id = R.id.iv_disconnect_short_clip_second;
      ImageView ivDisconnectShortClipSecond =
          (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDisconnectShortClipSecond == null) {
        break missingId;
      }

      id = R.id.iv_disconnect_short_clip_third;
      ImageView ivDisconnectShortClipThird =
          (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivDisconnectShortClipThird == null) {
        break missingId;
      }

      // The explicit cast means a view of another type under this id throws ClassCastException,
      // not the missing-view message.
      id = R.id.layout_short_clip_first;
      ConstraintLayout layoutShortClipFirst =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutShortClipFirst == null) {
        break missingId;
      }

      id = R.id.layout_short_clip_second;
      ConstraintLayout layoutShortClipSecond =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutShortClipSecond == null) {
        break missingId;
      }

      id = R.id.layout_short_clip_third;
      ConstraintLayout layoutShortClipThird =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutShortClipThird == null) {
        break missingId;
      }

      // The TextView type is inferred from the generic lookup, so a view of another type under
      // this id fails at this assignment with ClassCastException.
      id = R.id.tv_short_clip_title_first;
      TextView tvShortClipTitleFirst = ViewBindings.findChildViewById(rootView, id);
      if (tvShortClipTitleFirst == null) {
        break missingId;
      }

      id = R.id.tv_short_clip_title_second;
      TextView tvShortClipTitleSecond = ViewBindings.findChildViewById(rootView, id);
      if (tvShortClipTitleSecond == null) {
        break missingId;
      }

      id = R.id.tv_short_clip_title_third;
      TextView tvShortClipTitleThird = ViewBindings.findChildViewById(rootView, id);
      if (tvShortClipTitleThird == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all nine lookups succeed. A wrong root
      // type is reported only when every child is present.
      return new ViewholderConnectedShortClipBinding((ConstraintLayout) rootView,
          ivDisconnectShortClipFirst, ivDisconnectShortClipSecond, ivDisconnectShortClipThird,
          layoutShortClipFirst, layoutShortClipSecond, layoutShortClipThird, tvShortClipTitleFirst,
          tvShortClipTitleSecond, tvShortClipTitleThird);
    }
    // The id holds the lookup that failed, so the message reads like
    // package:id/tv_short_clip_title_third when only that title is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
