/*
 * Binds a live-exhibition layout (O4) whose children are an image, a text, a
 * ShoppingLiveViewerBadgeView and an included layout that gets its own binding. bind looks each
 * child up by id in order. For the included layout, it finds the container view and hands it to
 * LayoutShoppingLiveViewerContentsTitleAndProductBinding.bind, storing that nested binding instead
 * of the raw view. A missing id ends in a NullPointerException that names it.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerBadgeView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewholderShoppingLiveViewerLiveExhibitionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView thumbnailImage;

  /**
   * A nested binding rather than a view; its own fields reach the children of the included layout.
   */
  @NonNull
  public final LayoutShoppingLiveViewerContentsTitleAndProductBinding contentsTitleAndProduct;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ShoppingLiveViewerBadgeView badgeView;

  private ViewholderShoppingLiveViewerLiveExhibitionBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ImageView thumbnailImage,
      @NonNull LayoutShoppingLiveViewerContentsTitleAndProductBinding contentsTitleAndProduct,
      @NonNull TextView timeText,
      @NonNull ShoppingLiveViewerBadgeView badgeView) {
    this.rootView = rootView;
    this.thumbnailImage = thumbnailImage;
    this.contentsTitleAndProduct = contentsTitleAndProduct;
    this.timeText = timeText;
    this.badgeView = badgeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerLiveExhibitionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the root. When attachToParent is true, the root is added to parent
   * afterwards, so parent must then be non-null.
   */
  @NonNull
  public static ViewholderShoppingLiveViewerLiveExhibitionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.O4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerLiveExhibitionBinding bind(
      @NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.X5;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.w9;
      // Found as a plain View because only the nested bind needs it. That bind runs right after
      // the null check, so it is built before timeText and badgeView are searched, and anything it
      // throws leaves bind before those lookups run.
      View contentsTitleAndProduct = ViewBindings.findChildViewById(rootView, id);
      if (contentsTitleAndProduct == null) {
        break missingId;
      }
      LayoutShoppingLiveViewerContentsTitleAndProductBinding binding_contentsTitleAndProduct = LayoutShoppingLiveViewerContentsTitleAndProductBinding.bind(contentsTitleAndProduct);

      id = R.id.Mh;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.yk;
      // The custom badge view is cast from the generic lookup result. A view with id yk of another
      // class throws ClassCastException instead of reaching the missing-id path.
      ShoppingLiveViewerBadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      // The constructor receives the nested binding, not the container view found under w9.
      return new ViewholderShoppingLiveViewerLiveExhibitionBinding((ConstraintLayout) rootView,
          thumbnailImage, binding_contentsTitleAndProduct, timeText, badgeView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
