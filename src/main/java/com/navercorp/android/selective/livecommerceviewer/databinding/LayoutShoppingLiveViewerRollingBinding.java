/*
 * Binds layout R.layout.l2, whose root is itself a ShoppingLiveViewerRollingView, with no child
 * lookups. bind just casts the given view, so it fails only on null or on a root of another type.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerRollingView;

import androidx.viewbinding.ViewBinding;

public final class LayoutShoppingLiveViewerRollingBinding implements ViewBinding {
  @NonNull
  private final ShoppingLiveViewerRollingView rootView;

  private LayoutShoppingLiveViewerRollingBinding(@NonNull ShoppingLiveViewerRollingView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShoppingLiveViewerRollingView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the inflated rolling view; when attachToParent is
    // true, it is added to a non-null parent here.
    View root = inflater.inflate(R.layout.l2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBinding bind(@NonNull View rootView) {
    // Explicit check despite @NonNull: a null rootView throws NullPointerException with the
    // message rootView before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new LayoutShoppingLiveViewerRollingBinding((ShoppingLiveViewerRollingView) rootView);
  }
}
