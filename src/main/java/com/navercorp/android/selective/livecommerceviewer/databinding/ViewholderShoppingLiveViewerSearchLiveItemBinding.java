/*
 * Wraps the search result card for a live broadcast. Its ConstraintLayout root holds a thumbnail,
 * a badge, and a nested block that gets its own binding object. Both inflate paths end in bind,
 * which resolves the thumbnail, then the nested block, then the badge. The nested block's view is
 * handed to that block's own bind. The binding is built only if all three lookups succeed;
 * otherwise bind throws with the missing id's name.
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

public final class ViewholderShoppingLiveViewerSearchLiveItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final LayoutShoppingLiveViewerContentsTitleAndProductBinding contentsTitleAndProduct;

  @NonNull
  public final ShoppingLiveViewerBadgeView badge;

  private ViewholderShoppingLiveViewerSearchLiveItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView thumbnail,
      @NonNull LayoutShoppingLiveViewerContentsTitleAndProductBinding contentsTitleAndProduct,
      @NonNull ShoppingLiveViewerBadgeView badge) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.contentsTitleAndProduct = contentsTitleAndProduct;
    this.badge = badge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchLiveItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchLiveItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends only its layout parameters, and attaching is done by hand afterwards.
    // Because of this, a null parent with attachToParent set to true fails at addView.
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_search_live_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerSearchLiveItemBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view in the order
    // live_thumbnail, contents_title_and_product, badge.
    missingId: {
      id = R.id.live_thumbnail;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.contents_title_and_product;
      View contentsTitleAndProduct = ViewBindings.findChildViewById(rootView, id);
      if (contentsTitleAndProduct == null) {
        break missingId;
      }
      // The found container view is wrapped by the nested binding's own bind. The
      // contentsTitleAndProduct field then holds that wrapper object, not the raw view.
      LayoutShoppingLiveViewerContentsTitleAndProductBinding binding_contentsTitleAndProduct = LayoutShoppingLiveViewerContentsTitleAndProductBinding.bind(contentsTitleAndProduct);

      id = R.id.badge;
      // The badge is looked up only after the nested binding has been built.
      ShoppingLiveViewerBadgeView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ViewholderShoppingLiveViewerSearchLiveItemBinding((ConstraintLayout) rootView,
          thumbnail, binding_contentsTitleAndProduct, badge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
