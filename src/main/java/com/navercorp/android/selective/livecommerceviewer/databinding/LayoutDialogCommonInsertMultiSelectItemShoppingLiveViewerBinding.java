/*
 * Binds one row of a multi-select list: a LinearLayout root holding an icon and a label. Rows can
 * be inflated one by one with inflate, which detaches the root and attaches it only on request.
 * bind then checks the icon and the label in that order and throws naming the first missing one.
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

public final class LayoutDialogCommonInsertMultiSelectItemShoppingLiveViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemLabel;

  private LayoutDialogCommonInsertMultiSelectItemShoppingLiveViewerBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView itemIcon,
      @NonNull TextView itemLabel) {
    this.rootView = rootView;
    this.itemIcon = itemIcon;
    this.itemLabel = itemLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogCommonInsertMultiSelectItemShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogCommonInsertMultiSelectItemShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes false so the inflater returns the row itself. With attachToParent true, a null parent
    // would fail at addView.
    View root = inflater.inflate(R.layout.y0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogCommonInsertMultiSelectItemShoppingLiveViewerBinding bind(
      @NonNull View rootView) {
    int id;
    // The icon is checked first, so if both icon and label are absent the message names the icon's
    // id. If only the label is absent, it names the label's id.
    missingId: {
      id = R.id.k6;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.di;
      // The same id is used for the label in the single-select item binding. Both row types expect
      // a TextView there.
      TextView itemLabel = ViewBindings.findChildViewById(rootView, id);
      if (itemLabel == null) {
        break missingId;
      }

      // This line is reached only after both lookups found a view. The root must be a
      // LinearLayout.
      return new LayoutDialogCommonInsertMultiSelectItemShoppingLiveViewerBinding((LinearLayout) rootView,
          itemIcon, itemLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
