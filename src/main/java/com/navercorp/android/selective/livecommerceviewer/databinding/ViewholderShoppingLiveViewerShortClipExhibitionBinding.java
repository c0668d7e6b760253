/*
 * Inflates the short clip exhibition item layout, or wraps a view that is already inflated, and
 * keeps typed references to its overlay image, badge view, hot deal image and the nested binding
 * of the included title and product layout. Each inflate call goes through bind, which looks up
 * the children in a fixed order and stops at the first one that is absent. The included layout is
 * held as its own binding class, so callers reach its views through layoutTitleAndProduct rather
 * than through this class.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerBadgeView;

/**
 * Binds the viewholder_shopping_live_viewer_short_clip_exhibition layout (a short clip of an
 * exhibition): overlayImage, viewContentsBadge, ivHotDeal and the included title and product
 * layout (layoutTitleAndProduct).
 */
public final class ViewholderShoppingLiveViewerShortClipExhibitionBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView overlayImage;

  @NonNull
  public final ShoppingLiveViewerBadgeView viewContentsBadge;

  @NonNull
  public final ImageView ivHotDeal;

  /**
   * This holds a binding, not a view. It is built by
   * LayoutShoppingLiveViewerContentsTitleAndProductBinding.bind from the view found under
   * R.id.layoutTitleAndProduct.
   */
  @NonNull
  public final LayoutShoppingLiveViewerContentsTitleAndProductBinding layoutTitleAndProduct;

  private ViewholderShoppingLiveViewerShortClipExhibitionBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView overlayImage, @NonNull ShoppingLiveViewerBadgeView viewContentsBadge,
      @NonNull ImageView ivHotDeal,
      @NonNull LayoutShoppingLiveViewerContentsTitleAndProductBinding layoutTitleAndProduct) {
    this.rootView = rootView;
    this.overlayImage = overlayImage;
    this.viewContentsBadge = viewContentsBadge;
    this.ivHotDeal = ivHotDeal;
    this.layoutTitleAndProduct = layoutTitleAndProduct;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerShortClipExhibitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerShortClipExhibitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_short_clip_exhibition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerShortClipExhibitionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a lookup returns null and breaks out of the labeled
    // block, id still holds that child's id for the message below. For example, if ivHotDeal is
    // absent, the message names ivHotDeal's resource, and layoutTitleAndProduct is never looked
    // up.
    missingId: {
      id = R.id.overlayImage;
      ImageView overlayImage = ViewBindings.findChildViewById(rootView, id);
      if (overlayImage == null) {
        break missingId;
      }

      id = R.id.viewContentsBadge;
      ShoppingLiveViewerBadgeView viewContentsBadge = ViewBindings.findChildViewById(rootView, id);
      if (viewContentsBadge == null) {
        break missingId;
      }

      id = R.id.ivHotDeal;
      ImageView ivHotDeal = ViewBindings.findChildViewById(rootView, id);
      if (ivHotDeal == null) {
        break missingId;
      }

      id = R.id.layoutTitleAndProduct;
      View layoutTitleAndProduct = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleAndProduct == null) {
        break missingId;
      }
      LayoutShoppingLiveViewerContentsTitleAndProductBinding binding_layoutTitleAndProduct =
          LayoutShoppingLiveViewerContentsTitleAndProductBinding.bind(layoutTitleAndProduct);

      return new ViewholderShoppingLiveViewerShortClipExhibitionBinding((FrameLayout) rootView,
          overlayImage, viewContentsBadge, ivHotDeal, binding_layoutTitleAndProduct);
    }
    // getResourceName returns the full package:type/entry name of the id, which makes the
    // exception message point at the exact layout child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
