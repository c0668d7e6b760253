/*
 * Wraps an inflated layout with a ConstraintLayout root and a single badge view. Both inflate
 * overloads turn layout p1 into a view tree and pass its root to bind. bind looks up the badge by
 * id, returns an instance holding the root and the badge when it is found, and otherwise throws
 * NullPointerException naming that id.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerBadgeView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerCardShortClipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ShoppingLiveViewerBadgeView badgeView;

  private LayoutShoppingLiveViewerCardShortClipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShoppingLiveViewerBadgeView badgeView) {
    this.root = rootView;
    this.badgeView = badgeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardShortClipBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardShortClipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root while still taking layout params from a non-null
    // parent; the explicit addView then attaches it and needs parent to be non-null.
    View root = inflater.inflate(R.layout.p1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardShortClipBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so a failed lookup can be reported by name.
    int id;
    // Only one lookup sits in this block, so the only failure it can report is a missing R.id.hk
    // view.
    missingId: {
      id = R.id.hk;
      ShoppingLiveViewerBadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new LayoutShoppingLiveViewerCardShortClipBinding((ConstraintLayout) rootView,
          badgeView);
    }
    // getResourceName expands R.id.hk into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
