/*
 * Binds a landscape highlight layout (M4) with a ConstraintLayout root, two image children and two
 * text children. inflate builds the tree and calls bind, which finds the children by id and reuses
 * the root itself as contentLayout rather than looking it up. On a failed lookup, bind throws with
 * the resource name of that id; otherwise the binding simply holds the references.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewholderShoppingLiveViewerHighlightLandscapeTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView thumbnailImage;

  @NonNull
  public final AppCompatImageView iconImage;

  /**
   * Holds the same object as rootView, so getRoot() and contentLayout are interchangeable.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView descriptionText;

  private ViewholderShoppingLiveViewerHighlightLandscapeTypeBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView thumbnailImage,
      @NonNull AppCompatImageView iconImage,
      @NonNull ConstraintLayout contentLayout,
      @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView descriptionText) {
    this.rootView = rootView;
    this.thumbnailImage = thumbnailImage;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.descriptionText = descriptionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerHighlightLandscapeTypeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so the binding's root is the inflated layout, not parent. With
   * attachToParent true, parent must be non-null for addView.
   */
  @NonNull
  public static ViewholderShoppingLiveViewerHighlightLandscapeTypeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.M4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerHighlightLandscapeTypeBinding bind(
      @NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // The image lookups for S5 and p7 run before the root cast. If either fails, the cast below is
    // skipped and the missing-id path is taken.
    missingId: {
      id = R.id.S5;
      AppCompatImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.p7;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      // There is no id lookup and no null check here. A root that is not a ConstraintLayout throws
      // ClassCastException at this point, after both image lookups succeed, rather than producing
      // a missing-view error.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.Rh;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.Gj;
      AppCompatTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      // The root is passed twice: once as the root and once as contentLayout.
      return new ViewholderShoppingLiveViewerHighlightLandscapeTypeBinding(
          (ConstraintLayout) rootView, thumbnailImage, iconImage, contentLayout, titleText,
          descriptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
