/*
 * Inflates or wraps a layout whose FrameLayout root holds a RecyclerView found by id, and returns
 * both in a binding with final fields. The code matches the grid wrapper binding line for line
 * except for the layout resource it inflates. Any difference between the two therefore lies in the
 * layout and in how callers configure recyclerView. bind either returns a complete binding or
 * throws a NullPointerException naming the absent id.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.android.selective.livecommerceviewer.R;

/**
 * Binds the viewholder_shopping_live_viewer_recommend_items_linear_layout_wrapper layout (a row of recommended items laid out in a horizontal list): its recyclerView.
 */
public final class ViewholderShoppingLiveViewerRecommendItemsLinearLayoutWrapperBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private ViewholderShoppingLiveViewerRecommendItemsLinearLayoutWrapperBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendItemsLinearLayoutWrapperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendItemsLinearLayoutWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Only this resource reference separates this inflation path from the grid wrapper's; both
    // look up the same R.id.recyclerView.
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_recommend_items_linear_layout_wrapper, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerRecommendItemsLinearLayoutWrapperBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // Reached only when recyclerView is non-null, so the binding never holds a null field.
      return new ViewholderShoppingLiveViewerRecommendItemsLinearLayoutWrapperBinding((FrameLayout) rootView, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
