/*
 * Inflates or wraps a layout whose FrameLayout root holds an ImageView, a
 * ShoppingLiveViewerBadgeView and a TextView, looked up by id and stored in public final fields.
 * Both inflate overloads end in bind. bind finds ivThumb, badge and title in that order, and at
 * the first one missing throws a NullPointerException with its resource name. Its shape matches
 * the recommend live binding; it differs in the thumbnail id and the layout resource.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerBadgeView;

/**
 * Binds the viewholder_shopping_live_viewer_recommend_popup layout (a live in the recommend popup): its ivThumb, badge and title.
 */
public final class ViewholderShoppingLiveViewerRecommendPopupBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Looked up under R.id.ivThumb, unlike the ivLiveThumb id used by the recommend live binding.
   */
  @NonNull
  public final ImageView ivThumb;

  @NonNull
  public final ShoppingLiveViewerBadgeView badge;

  @NonNull
  public final TextView title;

  private ViewholderShoppingLiveViewerRecommendPopupBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivThumb, @NonNull ShoppingLiveViewerBadgeView badge, @NonNull TextView title) {
    this.rootView = rootView;
    this.ivThumb = ivThumb;
    this.badge = badge;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it is used only to produce layout params; with a null parent the
    // root's layout_* attributes are dropped.
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_recommend_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendPopupBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so the code after the block reports the id whose lookup
      // failed.
      id = R.id.ivThumb;
      ImageView ivThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivThumb == null) {
        break missingId;
      }

      id = R.id.badge;
      ShoppingLiveViewerBadgeView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all three lookups have returned non-null views.
      return new ViewholderShoppingLiveViewerRecommendPopupBinding((FrameLayout) rootView, ivThumb, badge, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
