/*
 * Binds a ConstraintLayout-rooted tree from R.layout.N0 to two views under it: a RecyclerView and
 * a title TextView. Both inflate overloads hand the freshly inflated root to bind. bind builds the
 * holder only when both views exist, and otherwise throws NullPointerException naming the missing
 * id.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveViewerProductDetailAdditionalProductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final RecyclerView productList;

  @NonNull
  public final TextView titleText;

  private LayoutLiveViewerProductDetailAdditionalProductBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull RecyclerView productList,
      @NonNull TextView titleText) {
    this.root = rootView;
    this.productList = productList;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutLiveViewerProductDetailAdditionalProductBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveViewerProductDetailAdditionalProductBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so that bind receives the new root rather than parent. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.N0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveViewerProductDetailAdditionalProductBinding bind(
      @NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // R.id.Gc is checked before R.id.og, so if both are missing the message names Gc.
    missingId: {
      id = R.id.Gc;
      RecyclerView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.og;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout, even when both children
      // were found.
      return new LayoutLiveViewerProductDetailAdditionalProductBinding((ConstraintLayout) rootView,
          productList, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned; the exception goes back to the caller of bind or inflate.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
