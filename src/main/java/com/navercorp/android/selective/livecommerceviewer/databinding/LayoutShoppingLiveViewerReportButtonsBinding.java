/*
 * Gives typed access to a ConstraintLayout root and its two TextView children, which bind finds by
 * id on an inflated or existing tree. inflate builds the tree from its layout resource and
 * delegates to bind, which throws unless both children are present. The short-clip dialog binding
 * in this package binds it as a nested part of its own tree.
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

public final class LayoutShoppingLiveViewerReportButtonsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView firstBtn;

  @NonNull
  public final TextView secondBtn;

  private LayoutShoppingLiveViewerReportButtonsBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull TextView firstBtn,
      @NonNull TextView secondBtn) {
    this.rootView = rootView;
    this.firstBtn = firstBtn;
    this.secondBtn = secondBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerReportButtonsBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerReportButtonsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The tree is created without being added; it is added to parent afterwards, and only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.i2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerReportButtonsBinding bind(
      @NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked first, so when both buttons are absent the message names this id and the second is
      // never searched.
      id = R.id.Eg;
      TextView firstBtn = ViewBindings.findChildViewById(rootView, id);
      if (firstBtn == null) {
        break missingId;
      }

      id = R.id.ci;
      TextView secondBtn = ViewBindings.findChildViewById(rootView, id);
      if (secondBtn == null) {
        break missingId;
      }

      // The root cast means bind fails with ClassCastException when the given view is not a
      // ConstraintLayout, even if both children exist.
      return new LayoutShoppingLiveViewerReportButtonsBinding((ConstraintLayout) rootView, firstBtn,
          secondBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
