/*
 * Inflates the short clip category item layout, or wraps a view that is already inflated, and
 * keeps direct references to its root and its text view so a view holder can set text without
 * searching the tree again. Both inflate overloads end in bind. bind looks the child up once and
 * either returns a binding or throws a NullPointerException that names the missing id.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.navercorp.android.selective.livecommerceviewer.R;

/**
 * Binds the viewholder_shopping_live_viewer_short_clip_category_item layout (a short clip category chip): its categoryTextView.
 */
public final class ViewholderShoppingLiveViewerShortClipCategoryItemBinding implements ViewBinding {
  /**
   * This field is private and handed out only by getRoot. bind casts the view it is given to
   * FrameLayout, so a root of any other type fails with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView categoryTextView;

  private ViewholderShoppingLiveViewerShortClipCategoryItemBinding(@NonNull FrameLayout rootView, @NonNull TextView categoryTextView) {
    this.rootView = rootView;
    this.categoryTextView = categoryTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerShortClipCategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerShortClipCategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot set to false so that the parent can build the root's
    // layout params. Attaching is done separately below, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.viewholder_shopping_live_viewer_short_clip_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerShortClipCategoryItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.categoryTextView;
      TextView categoryTextView = ViewBindings.findChildViewById(rootView, id);
      if (categoryTextView == null) {
        break missingId;
      }

      return new ViewholderShoppingLiveViewerShortClipCategoryItemBinding((FrameLayout) rootView, categoryTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
