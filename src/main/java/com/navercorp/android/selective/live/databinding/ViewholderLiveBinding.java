/*
 * Binds the list row for one live entry: a ConstraintLayout root with two ImageViews and six
 * TextViews exposed as public fields. inflate reads viewholder_live and passes the result to bind.
 * bind resolves iv_delete, iv_image, then the six tv_ ids in field order, and either returns a
 * complete binding or throws, naming the first missing id.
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

public final class ViewholderLiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final TextView tvCopyUrl;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvModify;

  @NonNull
  public final TextView tvStartLive;

  @NonNull
  public final TextView tvStartRehearsal;

  @NonNull
  public final TextView tvTitle;

  /**
   * Reached only from bind, after every lookup succeeded, so all fields end up non-null.
   */
  private ViewholderLiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivDelete, @NonNull ImageView ivImage,
      @NonNull TextView tvCopyUrl, @NonNull TextView tvDate,
      @NonNull TextView tvModify, @NonNull TextView tvStartLive,
      @NonNull TextView tvStartRehearsal, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivDelete = ivDelete;
    this.ivImage = ivImage;
    this.tvCopyUrl = tvCopyUrl;
    this.tvDate = tvDate;
    this.tvModify = tvModify;
    this.tvStartLive = tvStartLive;
    this.tvStartRehearsal = tvStartRehearsal;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the row is neither attached nor given parent-built
    // LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used to build LayoutParams while attachment waits for addView below. A null
    // parent with attachToParent set to true throws NullPointerException there.
    View root = inflater.inflate(R.layout.viewholder_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderLiveBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The first failed check wins. If both tv_date and tv_title are missing, the message names
      // tv_date, because the later checks are never reached.
      id = R.id.iv_delete;
      ImageView ivDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivDelete == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_copy_url;
      TextView tvCopyUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvCopyUrl == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_modify;
      TextView tvModify = ViewBindings.findChildViewById(rootView, id);
      if (tvModify == null) {
        break missingId;
      }

      id = R.id.tv_start_live;
      TextView tvStartLive = ViewBindings.findChildViewById(rootView, id);
      if (tvStartLive == null) {
        break missingId;
      }

      id = R.id.tv_start_rehearsal;
      TextView tvStartRehearsal = ViewBindings.findChildViewById(rootView, id);
      if (tvStartRehearsal == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast comes last. A root that is not a ConstraintLayout throws ClassCastException
      // only after all eight children were found.
      return new ViewholderLiveBinding((ConstraintLayout) rootView, ivDelete, ivImage, tvCopyUrl,
          tvDate, tvModify, tvStartLive, tvStartRehearsal, tvTitle);
    }
    // getResourceName turns the stored id into a package:id/name string, so the exception names
    // the absent view rather than a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
