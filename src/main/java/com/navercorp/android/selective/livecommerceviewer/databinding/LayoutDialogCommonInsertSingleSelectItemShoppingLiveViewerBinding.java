/*
 * Binds one row of a single-select list: a LinearLayout root that serves as the item container and
 * holds an icon and a label. inflate creates the row detached and optionally attaches it before
 * calling bind. bind looks up the icon and the label by id, while the container comes from casting
 * the root. A missing child raises an exception naming its resource name.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutDialogCommonInsertSingleSelectItemShoppingLiveViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final TextView itemLabel;

  private LayoutDialogCommonInsertSingleSelectItemShoppingLiveViewerBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView itemIcon,
      @NonNull LinearLayout itemContainer,
      @NonNull TextView itemLabel) {
    this.rootView = rootView;
    this.itemIcon = itemIcon;
    this.itemContainer = itemContainer;
    this.itemLabel = itemLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogCommonInsertSingleSelectItemShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogCommonInsertSingleSelectItemShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.A0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogCommonInsertSingleSelectItemShoppingLiveViewerBinding bind(
      @NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.k6;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      // The container needs no lookup because it is the root itself, so itemContainer and getRoot
      // always return the same view.
      LinearLayout itemContainer = (LinearLayout) rootView;

      // id is set here after the container step, so a missing label is reported by its own id and
      // not the icon's.
      id = R.id.di;
      TextView itemLabel = ViewBindings.findChildViewById(rootView, id);
      if (itemLabel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout twice, once for rootView and once above for
      // itemContainer. Both casts see the same object.
      return new LayoutDialogCommonInsertSingleSelectItemShoppingLiveViewerBinding((LinearLayout) rootView,
          itemIcon, itemContainer, itemLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
