/*
 * Wraps layout R.layout.S2, whose binding exposes only its ConstraintLayout root and no child
 * views. inflate and inflateAndAttach create the tree and hand the root to bind, which does no ID
 * lookups and so never fails for a missing view.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;

public final class LayoutShoppingLiveViewerStandbyPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  private LayoutShoppingLiveViewerStandbyPlayerBinding(@NonNull ConstraintLayout root
      ) {
    this.root = root;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerStandbyPlayerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerStandbyPlayerBinding inflateAndAttach(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    final View root = inflater.inflate(R.layout.S2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerStandbyPlayerBinding bind(
      @NonNull View rootView) {
    // This explicit check throws NullPointerException with the message "rootView" for a null root;
    // the only other failure is the cast below, which throws ClassCastException for a root that is
    // not a ConstraintLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutShoppingLiveViewerStandbyPlayerBinding((ConstraintLayout) rootView);
  }
}
