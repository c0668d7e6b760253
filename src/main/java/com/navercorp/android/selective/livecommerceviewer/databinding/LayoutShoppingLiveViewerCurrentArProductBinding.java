/*
 * Binds layout y1, whose root ConstraintLayout is also exposed as productLayout. bind looks up
 * eight children by id: four images, one nested ConstraintLayout and three TextViews. It assigns
 * the root to productLayout without a lookup. The first missing child ends the search, and its
 * resource name goes into a NullPointerException. inflate and inflateIntoParent only produce the
 * root and delegate to bind.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerCurrentArProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final ImageView arIcon;

  @NonNull
  public final ImageView closeIcon;

  /**
   * Found by id H7 under the root, unlike productLayout.
   */
  @NonNull
  public final ConstraintLayout arLayout;

  /**
   * Same object as rootView: bind assigns the cast root here.
   */
  @NonNull
  public final ConstraintLayout productLayout;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView tagText;

  private LayoutShoppingLiveViewerCurrentArProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView productImage, @NonNull ImageView thumbnailImage,
      @NonNull ImageView arIcon, @NonNull ImageView closeIcon,
      @NonNull ConstraintLayout arLayout, @NonNull ConstraintLayout productLayout,
      @NonNull TextView nameText, @NonNull TextView priceText, @NonNull TextView tagText) {
    this.rootView = rootView;
    this.productImage = productImage;
    this.thumbnailImage = thumbnailImage;
    this.arIcon = arIcon;
    this.closeIcon = closeIcon;
    this.arLayout = arLayout;
    this.productLayout = productLayout;
    this.nameText = nameText;
    this.priceText = priceText;
    this.tagText = tagText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerCurrentArProductBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Builds the root with no parent; attaching is left to the caller.
    return inflateIntoParent(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCurrentArProductBinding inflateIntoParent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns y1's root so bind can cast it. The addView below requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.y1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCurrentArProductBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // Each failed lookup breaks with id set to its own value. With c6, g6 and p6 found but B6
      // absent, the message names B6 and the later ids are never checked.
      id = R.id.c6;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.g6;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.p6;
      ImageView arIcon = ViewBindings.findChildViewById(rootView, id);
      if (arIcon == null) {
        break missingId;
      }

      id = R.id.B6;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.H7;
      ConstraintLayout arLayout = ViewBindings.findChildViewById(rootView, id);
      if (arLayout == null) {
        break missingId;
      }

      // Casts the root rather than searching for it, so a root of another type throws
      // ClassCastException here, before the three text lookups run.
      ConstraintLayout productLayout = (ConstraintLayout) rootView;

      id = R.id.Vh;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.ri;
      TextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.gj;
      TextView tagText = ViewBindings.findChildViewById(rootView, id);
      if (tagText == null) {
        break missingId;
      }

      // rootView and productLayout receive the same ConstraintLayout.
      return new LayoutShoppingLiveViewerCurrentArProductBinding((ConstraintLayout) rootView, productImage,
          thumbnailImage, arIcon, closeIcon, arLayout, productLayout, nameText, priceText, tagText);
    }
    // Reached only through a break; id holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
