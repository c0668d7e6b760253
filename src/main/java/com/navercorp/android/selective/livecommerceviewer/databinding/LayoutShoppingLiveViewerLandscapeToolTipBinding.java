/*
 * Binds a small layout whose ConstraintLayout root holds a single ShoppingLiveViewerToolTipView.
 * inflate builds the tree and hands it to bind, which finds the tooltip under R.id.bm and either
 * returns the holder or throws a NullPointerException naming that id.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.tooltip.ShoppingLiveViewerToolTipView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerLandscapeToolTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as the custom tooltip view; a view of another type under R.id.bm makes the assignment in
   * bind throw ClassCastException.
   */
  @NonNull
  public final ShoppingLiveViewerToolTipView toolTip;

  private LayoutShoppingLiveViewerLandscapeToolTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShoppingLiveViewerToolTipView toolTip) {
    this.rootView = rootView;
    this.toolTip = toolTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerLandscapeToolTipBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerLandscapeToolTipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null or addView throws; false leaves attaching
    // to the caller.
    View root = inflater.inflate(R.layout.E1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerLandscapeToolTipBinding bind(@NonNull View rootView) {
    // Looks up the required child; if it is missing, it is reported by its resource name.
    int id;
    missingId: {
      id = R.id.bm;
      ShoppingLiveViewerToolTipView toolTip = ViewBindings.findChildViewById(rootView, id);
      if (toolTip == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other root type throws ClassCastException
      // after the tooltip has already been found.
      return new LayoutShoppingLiveViewerLandscapeToolTipBinding((ConstraintLayout) rootView,
          toolTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
