/*
 * Binds the fragment_shortclip_product_list layout, exposing its ConstraintLayout root and eight
 * named views, including a RecyclerView for the product list. inflate creates the tree and passes
 * it to bind, which looks up seven views by id under the root and reuses the root itself as
 * layoutVideoPreview. Binding either yields an instance with every field non-null or throws a
 * NullPointerException naming the first id not found.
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
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentShortclipProductListBinding implements ViewBinding {
  /**
   * Reachable only through getRoot, and the same object that bind stores in layoutVideoPreview.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivGoTop;

  @NonNull
  public final ConstraintLayout layoutHeader;

  /**
   * Holds the same object as rootView; unlike rootView, it is public.
   */
  @NonNull
  public final ConstraintLayout layoutVideoPreview;

  @NonNull
  public final RecyclerView recyclerviewProductList;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvHeaderTitle;

  private FragmentShortclipProductListBinding(@NonNull ConstraintLayout rootView,
      @NonNull View divider, @NonNull ImageView ivBack,
      @NonNull ImageView ivGoTop,
      @NonNull ConstraintLayout layoutHeader,
      @NonNull ConstraintLayout layoutVideoPreview,
      @NonNull RecyclerView recyclerviewProductList,
      @NonNull TextView tvConfirm, @NonNull TextView tvHeaderTitle) {
    this.rootView = rootView;
    this.divider = divider;
    this.ivBack = ivBack;
    this.ivGoTop = ivGoTop;
    this.layoutHeader = layoutHeader;
    this.layoutVideoPreview = layoutVideoPreview;
    this.recyclerviewProductList = recyclerviewProductList;
    this.tvConfirm = tvConfirm;
    this.tvHeaderTitle = tvHeaderTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShortclipProductListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root is left unattached and without container layout params, so the
    // caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShortclipProductListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent lends layout params only. Attaching, which requires a non-null parent, happens
    // under attachToParent below.
    View root = inflater.inflate(R.layout.fragment_shortclip_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing view throws only after the root has already
    // been added to the parent.
    return bind(root);
  }

  @NonNull
  public static FragmentShortclipProductListBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id so the error can name it.
    int id;
    // Lookups run in the order divider, iv_back, iv_go_top, layout_header, then the rest. A tree
    // missing both iv_go_top and tv_confirm is reported as missing iv_go_top.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_go_top;
      ImageView ivGoTop = ViewBindings.findChildViewById(rootView, id);
      if (ivGoTop == null) {
        break missingId;
      }

      id = R.id.layout_header;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so this step cannot trigger the missing-view
      // error. A root that is not a ConstraintLayout throws ClassCastException here, before the
      // remaining lookups.
      ConstraintLayout layoutVideoPreview = (ConstraintLayout) rootView;

      id = R.id.recyclerview_product_list;
      RecyclerView recyclerviewProductList = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewProductList == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_header_title;
      TextView tvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups found their views; the root goes in both as rootView
      // and as layoutVideoPreview.
      return new FragmentShortclipProductListBinding((ConstraintLayout) rootView, divider, ivBack,
          ivGoTop, layoutHeader, layoutVideoPreview, recyclerviewProductList, tvConfirm,
          tvHeaderTitle);
    }
    // id holds the lookup that failed, converted to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
