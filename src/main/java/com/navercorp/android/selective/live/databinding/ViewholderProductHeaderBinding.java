/*
 * Binds the product header layout: a ConstraintLayout root with a Guideline, an ImageView, two
 * nested ConstraintLayouts and four TextViews. Both inflate overloads pass the built tree to bind.
 * bind looks up the eight children in a fixed order and returns a holder with final references
 * only when every one is present; otherwise it throws a NullPointerException naming the first
 * missing id.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewholderProductHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The Guideline is bound like the other children, so the layout must keep a view with this id or
   * bind throws.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivSubInfo;

  @NonNull
  public final ConstraintLayout layoutAddProduct;

  @NonNull
  public final ConstraintLayout layoutOrderChangeProduct;

  @NonNull
  public final TextView tvAddProduct;

  @NonNull
  public final TextView tvOrderProduct;

  @NonNull
  public final TextView tvSubInfo;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public static ViewholderProductHeaderBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a parent and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderProductHeaderBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false here so the inflater returns the layout root itself; when attachToParent
    // is set, addView below attaches it.
    View root = inflater.inflate(R.layout.viewholder_product_header, parent, false);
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

  private ViewholderProductHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull ImageView ivSubInfo,
      @NonNull ConstraintLayout layoutAddProduct,
      @NonNull ConstraintLayout layoutOrderChangeProduct,
      @NonNull TextView tvAddProduct,
      @NonNull TextView tvOrderProduct, @NonNull TextView tvSubInfo,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.ivSubInfo = ivSubInfo;
    this.layoutAddProduct = layoutAddProduct;
    this.layoutOrderChangeProduct = layoutOrderChangeProduct;
    this.tvAddProduct = tvAddProduct;
    this.tvOrderProduct = tvOrderProduct;
    this.tvSubInfo = tvSubInfo;
    this.tvTitle = tvTitle;
  }

  @NonNull
  public static ViewholderProductHeaderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // The order is guideline, iv_sub_info, layout_add_product, layout_order_change_product,
    // tv_add_product, tv_order_product, tv_sub_info, tv_title. If layout_add_product and tv_title
    // are both missing, the break fires at layout_add_product and only that name reaches the
    // message.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_sub_info;
      ImageView ivSubInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivSubInfo == null) {
        break missingId;
      }

      id = R.id.layout_add_product;
      ConstraintLayout layoutAddProduct = ViewBindings.findChildViewById(rootView, id);
      if (layoutAddProduct == null) {
        break missingId;
      }

      id = R.id.layout_order_change_product;
      // The declared type is ConstraintLayout, so a view of another type under this id fails with
      // ClassCastException rather than null.
      ConstraintLayout layoutOrderChangeProduct = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderChangeProduct == null) {
        break missingId;
      }

      id = R.id.tv_add_product;
      TextView tvAddProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvAddProduct == null) {
        break missingId;
      }

      id = R.id.tv_order_product;
      TextView tvOrderProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderProduct == null) {
        break missingId;
      }

      id = R.id.tv_sub_info;
      TextView tvSubInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvSubInfo == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The arguments match the constructor's parameter order; the root itself must be a
      // ConstraintLayout or the cast throws.
      return new ViewholderProductHeaderBinding((ConstraintLayout) rootView, guideline, ivSubInfo,
          layoutAddProduct, layoutOrderChangeProduct, tvAddProduct, tvOrderProduct, tvSubInfo,
          tvTitle);
    }
    // getResourceName resolves the id kept from the failed lookup into the name used in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
