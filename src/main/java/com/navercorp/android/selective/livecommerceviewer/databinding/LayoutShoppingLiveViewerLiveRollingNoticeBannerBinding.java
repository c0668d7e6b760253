/*
 * Holds the three child views of a small layout rooted at a ConstraintLayout: two ImageViews and a
 * ShoppingLiveViewerRollingView. inflate creates the tree and passes it to bind, which checks the
 * ids in order and either builds the holder or throws a NullPointerException naming the first
 * absent id.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerRollingView;

public final class LayoutShoppingLiveViewerLiveRollingNoticeBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final ShoppingLiveViewerRollingView rollingView;

  private LayoutShoppingLiveViewerLiveRollingNoticeBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView firstImage, @NonNull ImageView secondImage,
      @NonNull ShoppingLiveViewerRollingView rollingView) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.rollingView = rollingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveRollingNoticeBannerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveRollingNoticeBannerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build LayoutParams for that
    // container. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.G1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveRollingNoticeBannerBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    // Order sets which id is reported: if R.id.B5 and R.id.sl are both missing, the message names
    // the R.id.B5 resource.
    missingId: {
      id = R.id.B5;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.i7;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.sl;
      ShoppingLiveViewerRollingView rollingView = ViewBindings.findChildViewById(rootView, id);
      if (rollingView == null) {
        break missingId;
      }

      // The root cast happens only after all three lookups succeed, so a root of another class
      // throws ClassCastException rather than the missing-view exception.
      return new LayoutShoppingLiveViewerLiveRollingNoticeBannerBinding(
          (ConstraintLayout) rootView, firstImage, secondImage, rollingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
