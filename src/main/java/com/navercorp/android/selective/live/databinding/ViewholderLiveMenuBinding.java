/*
 * Wraps the viewholder_live_menu layout: a ConstraintLayout root with a border view, a guideline,
 * two ConstraintLayouts for adding and ordering products, a spacer view and three text views.
 * Either inflate overload inflates the layout and passes it to bind, and bind can also be called
 * on a view inflated elsewhere. bind resolves eight children by ID in the same order as the
 * fields. It constructs the holder only when every child is found; otherwise it throws, naming the
 * first absent ID.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewholderLiveMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View border;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ConstraintLayout layoutAddProduct;

  @NonNull
  public final ConstraintLayout layoutOrderProduct;

  @NonNull
  public final View space;

  @NonNull
  public final TextView tvAddProduct;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvOrderProduct;

  private ViewholderLiveMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull View border, @NonNull Guideline guideline,
      @NonNull ConstraintLayout layoutAddProduct,
      @NonNull ConstraintLayout layoutOrderProduct, @NonNull View space,
      @NonNull TextView tvAddProduct, @NonNull TextView tvDescription,
      @NonNull TextView tvOrderProduct) {
    this.rootView = rootView;
    this.border = border;
    this.guideline = guideline;
    this.layoutAddProduct = layoutAddProduct;
    this.layoutOrderProduct = layoutOrderProduct;
    this.space = space;
    this.tvAddProduct = tvAddProduct;
    this.tvDescription = tvDescription;
    this.tvOrderProduct = tvOrderProduct;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderLiveMenuBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderLiveMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent with attachToRoot false sizes the view from parent's layout params without
    // adding it. Attaching is a separate step that requires a non-null parent.
    View root = inflater.inflate(R.layout.viewholder_live_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderLiveMenuBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out of this block to the throw below, with id left at the failed ID.
    // If, say, border, guideline and layout_add_product are found but layout_order_product is not,
    // the message names layout_order_product and the remaining four IDs are not searched.
    missingId: {
      id = R.id.border;
      View border = ViewBindings.findChildViewById(rootView, id);
      if (border == null) {
        break missingId;
      }

      id = R.id.guideline;
      // The Guideline is looked up like any other child and is also required; if it is absent,
      // binding fails the same way.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.layout_add_product;
      ConstraintLayout layoutAddProduct = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddProduct == null) {
        break missingId;
      }

      id = R.id.layout_order_product;
      ConstraintLayout layoutOrderProduct = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderProduct == null) {
        break missingId;
      }

      id = R.id.space;
      View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_add_product;
      TextView tvAddProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvAddProduct == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_order_product;
      TextView tvOrderProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderProduct == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null. The root cast throws
      // ClassCastException if the layout root is not a ConstraintLayout.
      return new ViewholderLiveMenuBinding((ConstraintLayout) rootView, border, guideline,
          layoutAddProduct, layoutOrderProduct, space, tvAddProduct, tvDescription,
          tvOrderProduct);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
