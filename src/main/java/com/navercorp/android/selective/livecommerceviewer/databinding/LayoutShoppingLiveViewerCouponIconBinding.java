/*
 * Binds layout x1, a ConstraintLayout root with two AppCompatTextViews, countText and labelText.
 * inflateIntoParent inflates and optionally attaches the root. bind looks up Qg then Rg and builds
 * the binding only when both are present.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerCouponIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final AppCompatTextView labelText;

  private LayoutShoppingLiveViewerCouponIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView countText, @NonNull AppCompatTextView labelText) {
    this.rootView = rootView;
    this.countText = countText;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerCouponIconBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent, so nothing is attached and the caller places the root itself.
    return inflateIntoParent(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCouponIconBinding inflateIntoParent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the root for bind. attachToParent true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.x1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCouponIconBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // If Qg is missing, the break happens with id still R.id.Qg, so Rg is never looked up and
      // the error names Qg.
      id = R.id.Qg;
      AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.Rg;
      AppCompatTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerCouponIconBinding((ConstraintLayout) rootView, countText, labelText);
    }
    // getResourceName turns the numeric id into its resource name for the message thrown below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
