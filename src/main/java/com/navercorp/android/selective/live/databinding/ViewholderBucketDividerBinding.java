/*
 * Wraps the bucket divider layout, whose root is exposed as a plain View with no child references.
 * Both inflate overloads pass the inflated root to bind, which only null-checks it and wraps it.
 * Any view type is accepted.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;

public final class ViewholderBucketDividerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ViewholderBucketDividerBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderBucketDividerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderBucketDividerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.viewholder_bucket_divider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderBucketDividerBinding bind(@NonNull View rootView) {
    // The @NonNull annotation does not stop a null at run time. This check makes such a call fail
    // at once with the message rootView.
    if (rootView == null) {
        throw new NullPointerException("rootView");
    }

    return new ViewholderBucketDividerBinding(rootView);
  }
}
