/*
 * Binds a FrameLayout root whose tree contains a ConstraintLayout, a title TextView and two
 * sub-layouts, each wrapped in its own binding class instead of being exposed as a plain view.
 * bind finds each sub-layout's root by id and passes it to that class's bind, so both nested
 * bindings are fully resolved before this object is built. inflate creates the tree and goes
 * through the same bind path.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerReportDialogShortClipBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Nested binding over the view found under the footer id; its buttons are reached through it,
   * for example footerLayout.firstBtn.
   */
  @NonNull
  public final LayoutShoppingLiveViewerReportButtonsBinding footerLayout;

  @NonNull
  public final LayoutShoppingLiveViewerReportUserReasonBinding reasonLayout;

  @NonNull
  public final TextView txvTitle;

  private LayoutShoppingLiveViewerReportDialogShortClipBinding(
      @NonNull FrameLayout rootView,
      @NonNull ConstraintLayout contentLayout,
      @NonNull LayoutShoppingLiveViewerReportButtonsBinding footerLayout,
      @NonNull LayoutShoppingLiveViewerReportUserReasonBinding reasonLayout,
      @NonNull TextView txvTitle) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.reasonLayout = reasonLayout;
    this.txvTitle = txvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerReportDialogShortClipBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerReportDialogShortClipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.j2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerReportDialogShortClipBinding bind(
      @NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.I7;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.b9;
      // Kept as a plain View because only its presence is checked here; the nested bind casts it
      // and looks up its own children.
      View footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }
      // A failure inside the nested bind throws its own exception at once, bypassing this labelled
      // block, so the message then names the nested child's id rather than this one.
      LayoutShoppingLiveViewerReportButtonsBinding binding_footerLayout = LayoutShoppingLiveViewerReportButtonsBinding.bind(footerLayout);

      id = R.id.c9;
      View reasonLayout = ViewBindings.findChildViewById(rootView, id);
      if (reasonLayout == null) {
        break missingId;
      }
      LayoutShoppingLiveViewerReportUserReasonBinding binding_reasonLayout = LayoutShoppingLiveViewerReportUserReasonBinding.bind(reasonLayout);

      id = R.id.Hj;
      TextView txvTitle = ViewBindings.findChildViewById(rootView, id);
      if (txvTitle == null) {
        break missingId;
      }

      // Only the root is cast here; the sub-layout roots were already cast by their own bind
      // methods.
      return new LayoutShoppingLiveViewerReportDialogShortClipBinding((FrameLayout) rootView,
          contentLayout, binding_footerLayout, binding_reasonLayout, txvTitle);
    }
    // id is the last one assigned before the break, so the title's id is reported only when every
    // earlier lookup and both nested binds succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
