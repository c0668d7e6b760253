/*
 * Holds typed references to the tooltip layout R.layout.T2: an image view, a text view, and the
 * root ConstraintLayout, which is exposed a second time as tipLayout. inflate and inflateAndAttach
 * create the tree and pass its root to bind. bind looks up the icon and then the message text by
 * ID, and throws NullPointerException naming the first ID it cannot find.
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

public final class LayoutShoppingLiveViewerToolTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ImageView iconView;

  /**
   * Same object as root; bind assigns the root view here rather than looking up a child.
   */
  @NonNull
  public final ConstraintLayout tipLayout;

  @NonNull
  public final TextView messageText;

  private LayoutShoppingLiveViewerToolTipBinding(@NonNull ConstraintLayout root,
      @NonNull ImageView iconView,
      @NonNull ConstraintLayout tipLayout,
      @NonNull TextView messageText) {
    this.root = root;
    this.iconView = iconView;
    this.tipLayout = tipLayout;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerToolTipBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, as addView is called on it directly.
   */
  @NonNull
  public static LayoutShoppingLiveViewerToolTipBinding inflateAndAttach(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    final View root = inflater.inflate(R.layout.T2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerToolTipBinding bind(
      @NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.x6;
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // This step cannot break out of the block; it only casts the root, so a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout tipLayout = (ConstraintLayout) rootView;

      id = R.id.Bg;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerToolTipBinding((ConstraintLayout) rootView, iconView,
          tipLayout, messageText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
