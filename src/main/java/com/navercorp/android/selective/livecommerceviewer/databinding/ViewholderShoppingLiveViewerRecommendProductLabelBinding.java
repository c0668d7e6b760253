/*
 * Wraps the product label layout, whose ConstraintLayout root holds a text view and a separate
 * background view, and exposes those two children as typed fields. Both inflate methods end in
 * bind, and an existing root can also be passed to bind directly. bind finds each child by id and
 * throws if any child is missing, so every binding it returns has all its fields set.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewholderShoppingLiveViewerRecommendProductLabelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final View labelBackground;

  private ViewholderShoppingLiveViewerRecommendProductLabelBinding(
      @NonNull ConstraintLayout rootView, @NonNull TextView labelText,
      @NonNull View labelBackground) {
    this.rootView = rootView;
    this.labelText = labelText;
    this.labelBackground = labelBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendProductLabelBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout parameters from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendProductLabelBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so that the root's layout parameters are taken from it. Attaching
    // is done by hand just below, so when attachToParent is true the parent must not be null, or
    // addView throws.
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_recommend_product_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendProductLabelBinding bind(@NonNull View rootView
      ) {
    int id;
    // id always holds the id most recently looked up, so a break sends that id to the error below.
    // label_text is checked before label_background, so if both are missing the message names
    // label_text.
    missingId: {
      id = R.id.label_text;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = R.id.label_background;
      View labelBackground = ViewBindings.findChildViewById(rootView, id);
      if (labelBackground == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ViewholderShoppingLiveViewerRecommendProductLabelBinding((ConstraintLayout) rootView,
          labelText, labelBackground);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
