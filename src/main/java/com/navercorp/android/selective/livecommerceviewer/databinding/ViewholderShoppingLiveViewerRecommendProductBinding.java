/*
 * Inflates or wraps a layout whose FrameLayout root holds two ImageViews and four TextViews, all
 * located by id and exposed as public final fields. inflate delegates to bind, which resolves the
 * six children in a fixed order and only then builds the binding, so no field is ever null. A
 * child missing from the layout stops the lookup at that point and ends in a NullPointerException
 * carrying its resource name. Children after it are not checked.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.android.selective.livecommerceviewer.R;

/**
 * Binds the viewholder_shopping_live_viewer_recommend_product layout (a recommended product row): ivProductThumb, ivLiveSpecialPrice, tvProductDiscountPercent, tvProductPrice, name, brand.
 */
public final class ViewholderShoppingLiveViewerRecommendProductBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivProductThumb;

  @NonNull
  public final ImageView ivLiveSpecialPrice;

  @NonNull
  public final TextView tvProductDiscountPercent;

  @NonNull
  public final TextView tvProductPrice;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView brand;

  /**
   * Private; the parameter order follows the field order, which bind reproduces when it calls this
   * constructor.
   */
  private ViewholderShoppingLiveViewerRecommendProductBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivProductThumb, @NonNull ImageView ivLiveSpecialPrice, @NonNull TextView tvProductDiscountPercent, @NonNull TextView tvProductPrice, @NonNull TextView name, @NonNull TextView brand) {
    this.rootView = rootView;
    this.ivProductThumb = ivProductThumb;
    this.ivLiveSpecialPrice = ivLiveSpecialPrice;
    this.tvProductDiscountPercent = tvProductDiscountPercent;
    this.tvProductPrice = tvProductPrice;
    this.name = name;
    this.brand = brand;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendProductBinding inflate(@NonNull LayoutInflater inflater) {
    // The view comes back detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_recommend_product, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendProductBinding bind(@NonNull View rootView) {
    int id;
    // Checks run ivProductThumb, ivLiveSpecialPrice, tvProductDiscountPercent, tvProductPrice,
    // name, brand. If the third is absent, id is left at R.id.tvProductDiscountPercent and the
    // message names it, even if name and brand are missing too.
    missingId: {
      id = R.id.ivProductThumb;
      ImageView ivProductThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivProductThumb == null) {
        break missingId;
      }

      id = R.id.ivLiveSpecialPrice;
      ImageView ivLiveSpecialPrice = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveSpecialPrice == null) {
        break missingId;
      }

      id = R.id.tvProductDiscountPercent;
      TextView tvProductDiscountPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvProductDiscountPercent == null) {
        break missingId;
      }

      id = R.id.tvProductPrice;
      TextView tvProductPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvProductPrice == null) {
        break missingId;
      }

      id = R.id.name;
      // The four TextViews share one type, so swapping their ids in the layout passes every
      // lookup. Only a missing id, or a view that is not a TextView, fails.
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.brand;
      TextView brand = ViewBindings.findChildViewById(rootView, id);
      if (brand == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a FrameLayout; bind on any other view
      // type throws a ClassCastException here.
      return new ViewholderShoppingLiveViewerRecommendProductBinding((FrameLayout) rootView, ivProductThumb, ivLiveSpecialPrice, tvProductDiscountPercent, tvProductPrice, name, brand);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
