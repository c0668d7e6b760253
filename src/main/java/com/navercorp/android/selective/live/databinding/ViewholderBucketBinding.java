/*
 * Binds the bucket row layout: a ConstraintLayout root with one ImageView and two TextViews, held
 * as public fields. inflate creates the row from viewholder_bucket, optionally adds it to a
 * parent, and delegates to bind. bind resolves iv_bucket_image, tv_bucket_count and tv_bucket_name
 * in that order and throws on the first that is absent.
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

public final class ViewholderBucketBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBucketImage;

  @NonNull
  public final TextView tvBucketCount;

  @NonNull
  public final TextView tvBucketName;

  private ViewholderBucketBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBucketImage,
      @NonNull TextView tvBucketCount, @NonNull TextView tvBucketName) {
    this.rootView = rootView;
    this.ivBucketImage = ivBucketImage;
    this.tvBucketCount = tvBucketCount;
    this.tvBucketName = tvBucketName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderBucketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderBucketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only. When attachToParent is true, parent must be non-null,
    // since addView is then called on it.
    View root = inflater.inflate(R.layout.viewholder_bucket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderBucketBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Order matters for the error. With the image present but both text views missing, the
      // message names tv_bucket_count.
      id = R.id.iv_bucket_image;
      ImageView ivBucketImage = ViewBindings.findChildViewById(rootView, id);
      if (ivBucketImage == null) {
        break missingId;
      }

      id = R.id.tv_bucket_count;
      TextView tvBucketCount = ViewBindings.findChildViewById(rootView, id);
      if (tvBucketCount == null) {
        break missingId;
      }

      id = R.id.tv_bucket_name;
      TextView tvBucketName = ViewBindings.findChildViewById(rootView, id);
      if (tvBucketName == null) {
        break missingId;
      }

      // The root is cast only here, after all three children were found. A non-ConstraintLayout
      // root with every child present therefore throws ClassCastException at this point.
      return new ViewholderBucketBinding((ConstraintLayout) rootView, ivBucketImage, tvBucketCount,
          tvBucketName);
    }
    // The id still holds the value from the failed step, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
