/*
 * Binds the R.layout.P0 tree, rooted at a ConstraintLayout, to an edit text, two image views and a
 * price text view. Callers reach bind directly or through either inflate overload. bind checks
 * four ids, the same first four the normal variant checks and in the same order. A tree inflated
 * from that layout would therefore also bind here, as long as its root is a ConstraintLayout.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveViewerProductDetailCompleteOptionSimpleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatEditText optionInput;

  @NonNull
  public final AppCompatImageView plusIcon;

  @NonNull
  public final AppCompatImageView minusIcon;

  @NonNull
  public final AppCompatTextView priceText;

  /**
   * Only stores the four views and the root; every check happens in bind before this is called.
   */
  private LayoutLiveViewerProductDetailCompleteOptionSimpleBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText optionInput,
      @NonNull AppCompatImageView plusIcon,
      @NonNull AppCompatImageView minusIcon,
      @NonNull AppCompatTextView priceText) {
    this.root = rootView;
    this.optionInput = optionInput;
    this.plusIcon = plusIcon;
    this.minusIcon = minusIcon;
    this.priceText = priceText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutLiveViewerProductDetailCompleteOptionSimpleBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveViewerProductDetailCompleteOptionSimpleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attach is passed as false so that inflate returns the new root for bind. parent, if given,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.P0, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveViewerProductDetailCompleteOptionSimpleBinding bind(
      @NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The order of checks decides the reported id: with R.id.a6 and R.id.fi both absent, the
    // message names a6.
    missingId: {
      id = R.id.m3;
      AppCompatEditText optionInput = ViewBindings.findChildViewById(rootView, id);
      if (optionInput == null) {
        break missingId;
      }

      id = R.id.l5;
      AppCompatImageView plusIcon = ViewBindings.findChildViewById(rootView, id);
      if (plusIcon == null) {
        break missingId;
      }

      id = R.id.a6;
      AppCompatImageView minusIcon = ViewBindings.findChildViewById(rootView, id);
      if (minusIcon == null) {
        break missingId;
      }

      id = R.id.fi;
      AppCompatTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout, even though all four
      // children were found.
      return new LayoutLiveViewerProductDetailCompleteOptionSimpleBinding(
          (ConstraintLayout) rootView, optionInput, plusIcon, minusIcon, priceText);
    }
    // Converts the failed id to its resource name, so the NullPointerException names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
