/*
 * Gives typed access to the toast layout's FrameLayout root and its three named children, so
 * callers use fields instead of repeated lookups. Both inflate overloads build the view tree and
 * pass it to bind. bind resolves each child by id and is the only caller of the private
 * constructor. Because of that, a binding never holds a null view.
 */
package com.navercorp.android.selective.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.common.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveToastBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivExclamation;

  @NonNull
  public final ConstraintLayout layoutMessage;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public static LayoutShoppingLiveToastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveToastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so a non-null parent only supplies layout params and the returned
    // root is the inflated view, not the parent; addView below attaches it only when asked.
    View root = inflater.inflate(R.layout.layout_shopping_live_toast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  private LayoutShoppingLiveToastBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivExclamation, @NonNull ConstraintLayout layoutMessage,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.ivExclamation = ivExclamation;
    this.layoutMessage = layoutMessage;
    this.tvMessage = tvMessage;
  }

  @NonNull
  public static LayoutShoppingLiveToastBinding bind(@NonNull View rootView) {
    // The id of the first missing view is reported after leaving the block.
    int id;
    missingId: {
      id = R.id.iv_exclamation;
      // The lookups run in the order iv_exclamation, layout_message, tv_message, so if the first
      // two are both absent only iv_exclamation is named in the exception.
      ImageView ivExclamation = ViewBindings.findChildViewById(rootView, id);
      if (ivExclamation == null) {
        break missingId;
      }

      id = R.id.layout_message;
      ConstraintLayout layoutMessage = ViewBindings.findChildViewById(rootView, id);
      if (layoutMessage == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a FrameLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new LayoutShoppingLiveToastBinding((FrameLayout) rootView, ivExclamation, layoutMessage,
          tvMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
