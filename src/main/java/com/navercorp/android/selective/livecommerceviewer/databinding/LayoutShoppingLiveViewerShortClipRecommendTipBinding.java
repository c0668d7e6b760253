/*
 * Binds a small layout holding an icon and a message text to typed fields. The binding is created
 * either by inflating the layout resource through inflate or by wrapping an existing view with
 * bind. bind finds both children before building the object, and throws naming the first id it
 * cannot find.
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

public final class LayoutShoppingLiveViewerShortClipRecommendTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView messageText;

  /**
   * This is the same object as the root. bind assigns the root view to it instead of looking it
   * up.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  private LayoutShoppingLiveViewerShortClipRecommendTipBinding(
      @NonNull ConstraintLayout root, @NonNull ImageView iconImage,
      @NonNull TextView messageText,
      @NonNull ConstraintLayout containerLayout) {
    this.root = root;
    this.iconImage = iconImage;
    this.messageText = messageText;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerShortClipRecommendTipBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so parent can supply layout params, then adds the view itself when
   * asked. parent must be non-null in that case.
   */
  @NonNull
  public static LayoutShoppingLiveViewerShortClipRecommendTipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.K2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerShortClipRecommendTipBinding bind(
      @NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.x6;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.Bg;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // This cast follows both lookups, so a missing child is reported before a root of the wrong
      // type would fail with ClassCastException.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      return new LayoutShoppingLiveViewerShortClipRecommendTipBinding((ConstraintLayout) rootView,
          iconImage, messageText, containerLayout);
    }
    // Reached only via a break, with id left at the failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
