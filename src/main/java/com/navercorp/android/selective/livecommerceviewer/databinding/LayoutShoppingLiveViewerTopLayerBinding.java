/*
 * Holds typed references to the icon and title views of layout R.layout.U2 under its
 * ConstraintLayout root. inflate and inflateAndAttach create the tree and pass its root to bind.
 * bind looks up iconView and then titleText, and throws NullPointerException naming the first ID
 * it cannot find.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerTopLayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final TextView titleText;

  private LayoutShoppingLiveViewerTopLayerBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView iconView,
      @NonNull TextView titleText) {
    this.root = root;
    this.iconView = iconView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerTopLayerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  /**
   * With attachToParent true, parent must be non-null; with a null parent and false, the result
   * matches inflate.
   */
  @NonNull
  public static LayoutShoppingLiveViewerTopLayerBinding inflateAndAttach(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    final View root = inflater.inflate(R.layout.U2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerTopLayerBinding bind(
      @NonNull View rootView) {
    int id;
    // On a null lookup the break skips construction with id left at the failed ID; if iconView is
    // missing, titleText is never searched and the message names R.id.h6.
    missingId: {
      id = R.id.h6;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.Yh;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerTopLayerBinding((ConstraintLayout) rootView, iconView,
          titleText);
    }
    // getResourceName gives the full resource name of that ID for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
