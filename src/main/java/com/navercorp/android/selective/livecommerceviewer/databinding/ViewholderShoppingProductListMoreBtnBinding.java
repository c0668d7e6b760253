/*
 * Inflates the product list's more button layout, or wraps an existing view, and exposes its
 * FrameLayout root and its moreButton text view. inflate hands the new view to bind, so both paths
 * share the same lookup and the same NullPointerException when moreButton is absent.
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
 * Binds the viewholder_shopping_product_list_more_btn layout (the "more" button under the product list): its moreButton.
 */
public final class ViewholderShoppingProductListMoreBtnBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView moreButton;

  private ViewholderShoppingProductListMoreBtnBinding(@NonNull FrameLayout rootView, @NonNull TextView moreButton) {
    this.rootView = rootView;
    this.moreButton = moreButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingProductListMoreBtnBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the layout_ attributes on the root element are not turned into layout
    // params, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingProductListMoreBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.viewholder_shopping_product_list_more_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingProductListMoreBtnBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.moreButton;
      // findChildViewById returns null rather than throwing when no descendant has the id. The
      // null check below turns that result into the exception.
      TextView moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      return new ViewholderShoppingProductListMoreBtnBinding((FrameLayout) rootView, moreButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
