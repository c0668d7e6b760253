/*
 * Binds a NestedScrollView root holding an EditText, a LinearLayout and three TextViews, each
 * looked up by id and checked for presence before an instance is created. inflate produces the
 * tree and hands it to bind; bind can also run on a tree found inside a larger layout, which is
 * how the short-clip dialog binding in this package uses it. A returned instance therefore has
 * every field set.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerReportUserReasonBinding implements ViewBinding {
  /**
   * bind casts the given view to this type, so binding a root of another type throws
   * ClassCastException after all children are found.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final EditText etReason;

  @NonNull
  public final LinearLayout layoutReasonOptions;

  @NonNull
  public final TextView txvFirstReason;

  @NonNull
  public final TextView txvSecondReason;

  @NonNull
  public final TextView txvThirdReason;

  private LayoutShoppingLiveViewerReportUserReasonBinding(
      @NonNull NestedScrollView rootView,
      @NonNull EditText etReason,
      @NonNull LinearLayout layoutReasonOptions,
      @NonNull TextView txvFirstReason,
      @NonNull TextView txvSecondReason,
      @NonNull TextView txvThirdReason) {
    this.rootView = rootView;
    this.etReason = etReason;
    this.layoutReasonOptions = layoutReasonOptions;
    this.txvFirstReason = txvFirstReason;
    this.txvSecondReason = txvSecondReason;
    this.txvThirdReason = txvThirdReason;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerReportUserReasonBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes are not turned into layout params, so the
    // caller sets them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerReportUserReasonBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.k2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerReportUserReasonBinding bind(
      @NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The EditText is checked first; lookups stop at the first absent view, so later ids are
      // never searched once one fails.
      id = R.id.p3;
      EditText etReason = ViewBindings.findChildViewById(rootView, id);
      if (etReason == null) {
        break missingId;
      }

      // Only presence is checked; the three reason TextViews are found by their own ids under the
      // root, independently of this LinearLayout lookup.
      id = R.id.C9;
      LinearLayout layoutReasonOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutReasonOptions == null) {
        break missingId;
      }

      id = R.id.Zh;
      TextView txvFirstReason = ViewBindings.findChildViewById(rootView, id);
      if (txvFirstReason == null) {
        break missingId;
      }

      id = R.id.Fi;
      TextView txvSecondReason = ViewBindings.findChildViewById(rootView, id);
      if (txvSecondReason == null) {
        break missingId;
      }

      id = R.id.Nj;
      TextView txvThirdReason = ViewBindings.findChildViewById(rootView, id);
      if (txvThirdReason == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerReportUserReasonBinding((NestedScrollView) rootView,
          etReason, layoutReasonOptions, txvFirstReason, txvSecondReason, txvThirdReason);
    }
    // Converts the failing id into its resource name so the exception says which view is absent,
    // for example when the text entry field is not in the tree.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
