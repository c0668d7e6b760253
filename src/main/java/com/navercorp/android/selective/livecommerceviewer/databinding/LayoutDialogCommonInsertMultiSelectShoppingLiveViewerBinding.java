/*
 * Binds a multi-select container layout whose root LinearLayout is also the list itself. Unlike
 * the dialog bindings with children, bind performs no id lookups: it checks only for a null root
 * and casts it. Both getRoot and the list field therefore refer to the same object.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;

public final class LayoutDialogCommonInsertMultiSelectShoppingLiveViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout list;

  private LayoutDialogCommonInsertMultiSelectShoppingLiveViewerBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogCommonInsertMultiSelectShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogCommonInsertMultiSelectShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.z0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogCommonInsertMultiSelectShoppingLiveViewerBinding bind(
      @NonNull View rootView) {
    // This explicit null check is the only failure path besides the cast. The message is the
    // parameter name, since there is no child id to report.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // list and rootView are the same instance. Adding rows to list changes the root directly, and
    // the cast fails unless the root is a LinearLayout.
    LinearLayout list = (LinearLayout) rootView;

    return new LayoutDialogCommonInsertMultiSelectShoppingLiveViewerBinding((LinearLayout) rootView,
        list);
  }
}
