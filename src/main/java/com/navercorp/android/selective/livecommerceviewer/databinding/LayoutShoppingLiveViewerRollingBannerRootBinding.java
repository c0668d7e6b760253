/*
 * Binds layout R.layout.C2 to its ConstraintLayout root, an ImageView under R.id.m5 and a
 * ShoppingLiveViewerRollingView under R.id.ql. inflate routes through bind, which checks m5 then
 * ql and throws NullPointerException naming the first one absent, so both fields are non-null in
 * any returned binding.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerRollingView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerRollingBannerRootBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  /**
   * The view under ql must be a ShoppingLiveViewerRollingView or a subclass, or the assignment in
   * bind throws ClassCastException.
   */
  @NonNull
  public final ShoppingLiveViewerRollingView rollingView;

  private LayoutShoppingLiveViewerRollingBannerRootBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView, @NonNull ShoppingLiveViewerRollingView rollingView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.rollingView = rollingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerRootBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerRootBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent only when attachToParent is true, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.C2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerRootBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing child view.
    int id;
    // If both m5 and ql are absent, the break happens at m5 and only m5 is named.
    missingId: {
      id = R.id.m5;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ql;
      ShoppingLiveViewerRollingView rollingView = ViewBindings.findChildViewById(rootView, id);
      if (rollingView == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerRollingBannerRootBinding((ConstraintLayout) rootView,
          imageView, rollingView);
    }
    // Only a break reaches here, leaving id set to the ID that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
