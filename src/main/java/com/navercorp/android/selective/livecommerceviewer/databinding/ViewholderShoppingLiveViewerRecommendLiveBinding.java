/*
 * Inflates or wraps a layout whose FrameLayout root holds an ImageView, a
 * ShoppingLiveViewerBadgeView and a TextView, each found by id and held as a public final field.
 * inflate hands the view to bind, which looks the three up in the order ivLiveThumb, badge, title.
 * bind stops at the first one absent and throws a NullPointerException with that id's resource
 * name. Only a binding with all three children present is ever constructed.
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
 * Binds the viewholder_shopping_live_viewer_recommend_live layout (a recommended live): its ivLiveThumb, badge and title.
 */
public final class ViewholderShoppingLiveViewerRecommendLiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivLiveThumb;

  @NonNull
  public final ShoppingLiveViewerBadgeView badge;

  @NonNull
  public final TextView title;

  private ViewholderShoppingLiveViewerRecommendLiveBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivLiveThumb, @NonNull ShoppingLiveViewerBadgeView badge, @NonNull TextView title) {
    this.rootView = rootView;
    this.ivLiveThumb = ivLiveThumb;
    this.badge = badge;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendLiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_recommend_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendLiveBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the code after the block can still read the last id
    // tried.
    int id;
    missingId: {
      id = R.id.ivLiveThumb;
      ImageView ivLiveThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveThumb == null) {
        break missingId;
      }

      id = R.id.badge;
      // findChildViewById returns its result as the declared type without a check. A view with
      // this id that is not a ShoppingLiveViewerBadgeView therefore fails here with a
      // ClassCastException, not with the missing-view exception.
      ShoppingLiveViewerBadgeView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ViewholderShoppingLiveViewerRecommendLiveBinding((FrameLayout) rootView, ivLiveThumb, badge, title);
    }
    // If badge and title are both missing, only badge is reported, because the search stops at the
    // first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
