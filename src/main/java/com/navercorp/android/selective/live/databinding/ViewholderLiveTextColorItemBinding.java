/*
 * Gives typed access to the color item layout, whose ConstraintLayout root holds one ImageView
 * exposed as ivColor. Inflation goes through bind, so a tree built elsewhere can be wrapped the
 * same way. bind returns a holder with final references, or throws when the ImageView's id is not
 * found under the root.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewholderLiveTextColorItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivColor;

  @NonNull
  public static ViewholderLiveTextColorItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the caller decides where to place the
    // returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderLiveTextColorItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches; addView below does it only on request, after layout params have
    // been taken from the parent.
    View root = inflater.inflate(R.layout.viewholder_live_text_color_item, parent, false);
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

  private ViewholderLiveTextColorItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivColor) {
    this.rootView = rootView;
    this.ivColor = ivColor;
  }

  @NonNull
  public static ViewholderLiveTextColorItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.iv_color;
      ImageView ivColor = ViewBindings.findChildViewById(rootView, id);
      if (ivColor == null) {
        break missingId;
      }

      return new ViewholderLiveTextColorItemBinding((ConstraintLayout) rootView, ivColor);
    }
    // This is only reached by the break, so id still holds the one lookup that failed; its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
