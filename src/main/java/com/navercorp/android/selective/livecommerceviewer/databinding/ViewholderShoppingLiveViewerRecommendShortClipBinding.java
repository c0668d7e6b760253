/*
 * Wraps the short-clip recommendation card layout, a ConstraintLayout root holding a thumbnail
 * image, a title and a badge view, and exposes them as typed fields. Both inflate methods inflate
 * the layout and then call bind, which looks up each child in a fixed order and builds the binding
 * only when all of them are found. A missing child makes bind throw with that child's resource
 * name.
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

public final class ViewholderShoppingLiveViewerRecommendShortClipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView title;

  @NonNull
  public final ShoppingLiveViewerBadgeView badge;

  private ViewholderShoppingLiveViewerRecommendShortClipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView thumbnail, @NonNull TextView title,
      @NonNull ShoppingLiveViewerBadgeView badge) {
    this.rootView = rootView;
    this.thumbnail = thumbnail;
    this.title = title;
    this.badge = badge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendShortClipBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendShortClipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here, and the root is added to it separately
    // below. A null parent together with attachToParent set to true fails at addView.
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_recommend_short_clip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendShortClipBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in the order short_clip_image, short_clip_title, badge, and id keeps the
    // last id tried. On a break, the message therefore names the first id in that order that was
    // not found.
    missingId: {
      // The thumbnail field is filled from the view whose id is short_clip_image.
      id = R.id.short_clip_image;
      ImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
      if (thumbnail == null) {
        break missingId;
      }

      id = R.id.short_clip_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.badge;
      // The result is assigned to the project's badge view type. If a view with this id is of
      // another class, the assignment throws ClassCastException instead of returning null.
      ShoppingLiveViewerBadgeView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws.
      return new ViewholderShoppingLiveViewerRecommendShortClipBinding((ConstraintLayout) rootView,
          thumbnail, title, badge);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
