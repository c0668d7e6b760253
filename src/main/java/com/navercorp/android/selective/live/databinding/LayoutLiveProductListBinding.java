/*
 * Binds the views of the live product list layout, whose root is a CoordinatorLayout, to eighteen
 * typed public fields. Either inflate overload builds the tree and passes it to bind. bind
 * resolves each child by id in the same order as the fields, and at the first absent one it throws
 * a NullPointerException naming that id. Unlike the list and resolution bindings in this package,
 * every public field here is a descendant found by lookup, including layoutLiveProductListView.
 * The root is therefore reachable only through getRoot.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveProductListBinding implements ViewBinding {
  /**
   * The root is cast to CoordinatorLayout only in bind's return statement. A different root type
   * therefore fails with ClassCastException only after all eighteen lookups succeed.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final View dividerLiveProductTitle;

  @NonNull
  public final View dividerRehearsalGuide;

  @NonNull
  public final View dividerSubProductTitle;

  @NonNull
  public final View dividerTitle;

  /**
   * A ConstraintLayout Guideline is still a View with an id, so it is looked up and required like
   * the other children.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivGoTop;

  @NonNull
  public final ImageView ivLiveProduct;

  @NonNull
  public final ConstraintLayout layoutContents;

  /**
   * This view is found by id among the root's descendants rather than being the root itself. A
   * missing layout_live_product_list_view therefore fails bind like any other child.
   */
  @NonNull
  public final ConstraintLayout layoutLiveProductListView;

  @NonNull
  public final ConstraintLayout layoutProductListEmpty;

  @NonNull
  public final RecyclerView rcvProduct;

  @NonNull
  public final ImageView scrollHandler;

  @NonNull
  public final TextView tvMainProductTitle;

  @NonNull
  public final TextView tvProductEmpty;

  @NonNull
  public final TextView tvRehearsalGuide;

  @NonNull
  public final TextView tvSubProductTitle;

  @NonNull
  public final View viewOverlay;

  @NonNull
  public final View viewSpace;

  /**
   * The constructor is private, so instances come only from bind, which has already checked each
   * argument for null.
   */
  private LayoutLiveProductListBinding(@NonNull CoordinatorLayout rootView,
      @NonNull View dividerLiveProductTitle,
      @NonNull View dividerRehearsalGuide,
      @NonNull View dividerSubProductTitle,
      @NonNull View dividerTitle, @NonNull Guideline guideline,
      @NonNull ImageView ivGoTop, @NonNull ImageView ivLiveProduct,
      @NonNull ConstraintLayout layoutContents,
      @NonNull ConstraintLayout layoutLiveProductListView,
      @NonNull ConstraintLayout layoutProductListEmpty,
      @NonNull RecyclerView rcvProduct,
      @NonNull ImageView scrollHandler,
      @NonNull TextView tvMainProductTitle,
      @NonNull TextView tvProductEmpty,
      @NonNull TextView tvRehearsalGuide,
      @NonNull TextView tvSubProductTitle, @NonNull View viewOverlay,
      @NonNull View viewSpace) {
    this.rootView = rootView;
    this.dividerLiveProductTitle = dividerLiveProductTitle;
    this.dividerRehearsalGuide = dividerRehearsalGuide;
    this.dividerSubProductTitle = dividerSubProductTitle;
    this.dividerTitle = dividerTitle;
    this.guideline = guideline;
    this.ivGoTop = ivGoTop;
    this.ivLiveProduct = ivLiveProduct;
    this.layoutContents = layoutContents;
    this.layoutLiveProductListView = layoutLiveProductListView;
    this.layoutProductListEmpty = layoutProductListEmpty;
    this.rcvProduct = rcvProduct;
    this.scrollHandler = scrollHandler;
    this.tvMainProductTitle = tvMainProductTitle;
    this.tvProductEmpty = tvProductEmpty;
    this.tvRehearsalGuide = tvRehearsalGuide;
    this.tvSubProductTitle = tvSubProductTitle;
    this.viewOverlay = viewOverlay;
    this.viewSpace = viewSpace;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveProductListBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This is the same as inflating with no parent: the root gets no container layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveProductListBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the layout root is returned even when a parent is given, and the
    // parent only supplies layout params. attachToParent true requires a non-null parent for the
    // addView that follows.
    View root = inflater.inflate(R.layout.layout_live_product_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveProductListBinding bind(@NonNull View rootView) {
    // Leaving the block early reports the id of the first child view that was not found.
    int id;
    missingId: {
      // Each step assigns id before searching, so a break leaves id on exactly the view that was
      // missing.
      id = R.id.divider_live_product_title;
      View dividerLiveProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (dividerLiveProductTitle == null) {
        break missingId;
      }

      id = R.id.divider_rehearsal_guide;
      View dividerRehearsalGuide = ViewBindings.findChildViewById(rootView, id);
      if (dividerRehearsalGuide == null) {
        break missingId;
      }

      id = R.id.divider_sub_product_title;
      View dividerSubProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (dividerSubProductTitle == null) {
        break missingId;
      }

      id = R.id.divider_title;
      View dividerTitle = ViewBindings.findChildViewById(rootView, id);
      if (dividerTitle == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.iv_go_top;
      ImageView ivGoTop = ViewBindings.findChildViewById(rootView, id);
      if (ivGoTop == null) {
        break missingId;
      }

      id = R.id.iv_live_product;
      ImageView ivLiveProduct = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveProduct == null) {
        break missingId;
      }

      id = R.id.layout_contents;
      ConstraintLayout layoutContents = ViewBindings.findChildViewById(rootView, id);
      if (layoutContents == null) {
        break missingId;
      }

      id = R.id.layout_live_product_list_view;
      ConstraintLayout layoutLiveProductListView = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveProductListView == null) {
        break missingId;
      }

      id = R.id.layout_product_list_empty;
      ConstraintLayout layoutProductListEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutProductListEmpty == null) {
        break missingId;
      }

      // findChildViewById is generic, so the RecyclerView type is checked on this assignment. A
      // view of another class under this id throws ClassCastException instead of breaking out.
      id = R.id.rcv_product;
      RecyclerView rcvProduct = ViewBindings.findChildViewById(rootView, id);
      if (rcvProduct == null) {
        break missingId;
      }

      id = R.id.scroll_handler;
      ImageView scrollHandler = ViewBindings.findChildViewById(rootView, id);
      if (scrollHandler == null) {
        break missingId;
      }

      id = R.id.tv_main_product_title;
      TextView tvMainProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainProductTitle == null) {
        break missingId;
      }

      id = R.id.tv_product_empty;
      TextView tvProductEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvProductEmpty == null) {
        break missingId;
      }

      id = R.id.tv_rehearsal_guide;
      TextView tvRehearsalGuide = ViewBindings.findChildViewById(rootView, id);
      if (tvRehearsalGuide == null) {
        break missingId;
      }

      id = R.id.tv_sub_product_title;
      TextView tvSubProductTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubProductTitle == null) {
        break missingId;
      }

      id = R.id.view_overlay;
      View viewOverlay = ViewBindings.findChildViewById(rootView, id);
      if (viewOverlay == null) {
        break missingId;
      }

      id = R.id.view_space;
      View viewSpace = ViewBindings.findChildViewById(rootView, id);
      if (viewSpace == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups found a view. The root cast happens here, so a
      // missing child is reported before a wrong root type would be.
      return new LayoutLiveProductListBinding((CoordinatorLayout) rootView, dividerLiveProductTitle,
          dividerRehearsalGuide, dividerSubProductTitle, dividerTitle, guideline, ivGoTop,
          ivLiveProduct, layoutContents, layoutLiveProductListView, layoutProductListEmpty,
          rcvProduct, scrollHandler, tvMainProductTitle, tvProductEmpty, tvRehearsalGuide,
          tvSubProductTitle, viewOverlay, viewSpace);
    }
    // Example: if every view up to rcv_product is found but scroll_handler is absent, id is
    // R.id.scroll_handler. The message is then Missing required view with ID: followed by a name
    // ending in id/scroll_handler.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
