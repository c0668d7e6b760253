/*
 * Gives typed access to the product cell of the short clip detail screen. inflate() builds the
 * layout and passes it to bind(), which resolves iv_thumbnail, tv_pin and iv_represent in that
 * order. The constructor is private, so every instance comes from bind() with all three views
 * present, and getRoot() returns the FrameLayout that holds them.
 */
package com.navercorp.android.selective.live.databinding;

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

import com.navercorp.android.selective.live.R;

/**
 * Binds viewholder_shortclip_detail_product_item: the product thumbnail, the pin badge and the
 * representative-image badge.
 */
public final class ViewholderShortclipDetailProductItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivThumbnail;

  @NonNull
  public final TextView tvPin;

  @NonNull
  public final ImageView ivRepresent;

  private ViewholderShortclipDetailProductItemBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivThumbnail, @NonNull TextView tvPin, @NonNull ImageView ivRepresent) {
    this.rootView = rootView;
    this.ivThumbnail = ivThumbnail;
    this.tvPin = tvPin;
    this.ivRepresent = ivRepresent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShortclipDetailProductItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root receives no layout params from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShortclipDetailProductItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps its layout params; the view is added
    // separately only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.viewholder_shortclip_detail_product_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShortclipDetailProductItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order and the first missing view breaks out with its id, so a layout lacking
    // both tv_pin and iv_represent reports tv_pin.
    missingId: {
      id = R.id.iv_thumbnail;
      ImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.tv_pin;
      TextView tvPin = ViewBindings.findChildViewById(rootView, id);
      if (tvPin == null) {
        break missingId;
      }

      id = R.id.iv_represent;
      ImageView ivRepresent = ViewBindings.findChildViewById(rootView, id);
      if (ivRepresent == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a FrameLayout.
      return new ViewholderShortclipDetailProductItemBinding((FrameLayout) rootView, ivThumbnail,
          tvPin, ivRepresent);
    }
    // A missing view surfaces as a NullPointerException whose message carries the resource name in
    // the form package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
