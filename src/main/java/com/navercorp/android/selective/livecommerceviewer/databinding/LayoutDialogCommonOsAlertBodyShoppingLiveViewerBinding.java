/*
 * Binds a ConstraintLayout-rooted layout with three required TextViews: primaryText, secondaryText
 * and tertiaryText. bind resolves them in that order and stops at the first one that is missing.
 * inflate then adds nothing beyond optional attachment to a parent.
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

public final class LayoutDialogCommonOsAlertBodyShoppingLiveViewerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final TextView tertiaryText;

  private LayoutDialogCommonOsAlertBodyShoppingLiveViewerBinding(
      @NonNull ConstraintLayout rootView, @NonNull TextView primaryText,
      @NonNull TextView secondaryText, @NonNull TextView tertiaryText) {
    this.rootView = rootView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
    this.tertiaryText = tertiaryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogCommonOsAlertBodyShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogCommonOsAlertBodyShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params. Attaching happens here, so a
    // true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.F0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogCommonOsAlertBodyShoppingLiveViewerBinding bind(
      @NonNull View rootView) {
    // One id variable is reused for every lookup, so after a break it holds the id of the first
    // view not found.
    int id;
    missingId: {
      // Lookup order decides which id is reported. If secondaryText and tertiaryText were both
      // absent, only the id assigned next, the one for secondaryText, would appear in the
      // exception.
      id = R.id.Qh;
      TextView primaryText = ViewBindings.findChildViewById(rootView, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.vj;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      // R.id.Hj is also looked up by the insert-title and modal-header bindings. Each search
      // covers only its own rootView's descendants, so the matches do not collide.
      id = R.id.Hj;
      TextView tertiaryText = ViewBindings.findChildViewById(rootView, id);
      if (tertiaryText == null) {
        break missingId;
      }

      // The constructor is reached only when all three lookups returned non-null, which keeps the
      // NonNull fields true.
      return new LayoutDialogCommonOsAlertBodyShoppingLiveViewerBinding(
          (ConstraintLayout) rootView, primaryText, secondaryText, tertiaryText);
    }
    // A NullPointerException carrying the resource name signals a layout that lacks a required id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
