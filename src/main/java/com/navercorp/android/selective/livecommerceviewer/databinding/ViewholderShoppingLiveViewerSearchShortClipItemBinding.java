/*
 * Wraps the search result card for a short clip. Its ConstraintLayout root holds two image views,
 * a nested block bound through its own binding class, and a badge. The inflate overloads inflate
 * the layout and call bind. bind resolves the four children in a fixed order and throws with the
 * resource name of the first one missing. Callers get typed fields only once every child has been
 * found.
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
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerBadgeView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewholderShoppingLiveViewerSearchShortClipItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final ImageView overlayImage;

  @NonNull
  public final LayoutShoppingLiveViewerContentsTitleAndProductBinding contentsTitleAndProduct;

  @NonNull
  public final ShoppingLiveViewerBadgeView badge;

  private ViewholderShoppingLiveViewerSearchShortClipItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView thumbnail, @NonNull ImageView overlayImage,
      @NonNull LayoutShoppingLiveViewerContentsTitleAndProductBinding contentsTitleAndProduct,
      @NonNull ShoppingLiveViewerBadgeView badge) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.overlayImage = overlayImage;
    this.contentsTitleAndProduct = contentsTitleAndProduct;
    this.badge = badge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchShortClipItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchShortClipItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root itself; that is done below only on request. A null parent
    // with attachToParent set to true makes addView throw.
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_search_short_clip_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchShortClipItemBinding bind(@NonNull View rootView) {
    int id;
    // The checks run in the order search_short_clip_thumbnail, short_clip_image,
    // contents_title_and_product, badge. id always holds the id just tried, so a break reports the
    // first one missing in that order.
    missingId: {
      id = R.id.search_short_clip_thumbnail;
      // The thumbnail field comes from search_short_clip_thumbnail, not from short_clip_image.
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.short_clip_image;
      // The view with id short_clip_image is stored as overlayImage.
      ImageView overlayImage = ViewBindings.findChildViewById(rootView, id);
      if (overlayImage == null) {
        break missingId;
      }

      id = R.id.contents_title_and_product;
      View contentsTitleAndProduct = ViewBindings.findChildViewById(rootView, id);
      if (contentsTitleAndProduct == null) {
        break missingId;
      }
      // The container view found above is wrapped by its own binding's bind, and that wrapper
      // object is what this binding keeps.
      LayoutShoppingLiveViewerContentsTitleAndProductBinding binding_contentsTitleAndProduct = LayoutShoppingLiveViewerContentsTitleAndProductBinding.bind(contentsTitleAndProduct);

      id = R.id.badge;
      ShoppingLiveViewerBadgeView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws.
      return new ViewholderShoppingLiveViewerSearchShortClipItemBinding((ConstraintLayout) rootView,
          thumbnail, overlayImage, binding_contentsTitleAndProduct, badge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
