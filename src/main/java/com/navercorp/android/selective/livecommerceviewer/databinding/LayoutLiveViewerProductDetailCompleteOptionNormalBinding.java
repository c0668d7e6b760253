/*
 * Holds references into a ConstraintLayout-rooted tree inflated from R.layout.O0: one editable
 * text field, three image views and two text views. Every instance comes from bind, whether called
 * directly or through the inflate overloads, and bind succeeds only when all six views are found.
 * It checks the same four ids as the simple variant, in the same order (m3, l5, a6, fi), and then
 * w6 and ri for deleteIcon and quantityText. A tree built from the simple layout therefore passes
 * the first four lookups and fails at w6.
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

public final class LayoutLiveViewerProductDetailCompleteOptionNormalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatEditText optionInput;

  @NonNull
  public final AppCompatImageView plusIcon;

  @NonNull
  public final AppCompatImageView minusIcon;

  @NonNull
  public final AppCompatImageView deleteIcon;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final AppCompatTextView quantityText;

  /**
   * Stores the views bind found without checking them, so callers rely on bind for the non-null
   * fields.
   */
  private LayoutLiveViewerProductDetailCompleteOptionNormalBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText optionInput,
      @NonNull AppCompatImageView plusIcon,
      @NonNull AppCompatImageView minusIcon,
      @NonNull AppCompatImageView deleteIcon,
      @NonNull AppCompatTextView priceText,
      @NonNull AppCompatTextView quantityText) {
    this.root = rootView;
    this.optionInput = optionInput;
    this.plusIcon = plusIcon;
    this.minusIcon = minusIcon;
    this.deleteIcon = deleteIcon;
    this.priceText = priceText;
    this.quantityText = quantityText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutLiveViewerProductDetailCompleteOptionNormalBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveViewerProductDetailCompleteOptionNormalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so that the returned view is the layout root, which bind needs as the
    // starting point of its search.
    View root = inflater.inflate(R.layout.O0, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveViewerProductDetailCompleteOptionNormalBinding bind(
      @NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id holds the id currently being tried. If R.id.l5 is missing, the message names l5 even when
    // later ids such as w6 are missing too.
    missingId: {
      id = R.id.m3;
      // The lookup result is cast to the declared type, so a view of another type under R.id.m3
      // throws ClassCastException rather than the missing-view message.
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

      id = R.id.w6;
      AppCompatImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.fi;
      AppCompatTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.ri;
      AppCompatTextView quantityText = ViewBindings.findChildViewById(rootView, id);
      if (quantityText == null) {
        break missingId;
      }

      // The root cast runs only after all six lookups have passed.
      return new LayoutLiveViewerProductDetailCompleteOptionNormalBinding(
          (ConstraintLayout) rootView, optionInput, plusIcon, minusIcon, deleteIcon, priceText,
          quantityText);
    }
    // getResourceName turns the failed id into a readable name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
