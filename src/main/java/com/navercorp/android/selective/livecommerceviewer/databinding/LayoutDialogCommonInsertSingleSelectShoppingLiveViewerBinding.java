/*
 * Binds a single-select layout whose root is a RadioGroup, exposed both as the root and as the
 * radioGroup field. bind does no child lookups: it rejects a null root and casts it, so the
 * binding cannot fail on a missing id.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;

public final class LayoutDialogCommonInsertSingleSelectShoppingLiveViewerBinding implements ViewBinding {
  @NonNull
  private final RadioGroup rootView;

  @NonNull
  public final RadioGroup radioGroup;

  private LayoutDialogCommonInsertSingleSelectShoppingLiveViewerBinding(
      @NonNull RadioGroup rootView,
      @NonNull RadioGroup radioGroup) {
    this.rootView = rootView;
    this.radioGroup = radioGroup;
  }

  @Override
  @NonNull
  public RadioGroup getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogCommonInsertSingleSelectShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogCommonInsertSingleSelectShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.B0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogCommonInsertSingleSelectShoppingLiveViewerBinding bind(
      @NonNull View rootView) {
    // The explicit null check gives a named exception instead of failing later. A root that is not
    // a RadioGroup fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // radioGroup and rootView point to the same RadioGroup. Radio buttons added through either
    // field end up in the root.
    RadioGroup radioGroup = (RadioGroup) rootView;

    return new LayoutDialogCommonInsertSingleSelectShoppingLiveViewerBinding((RadioGroup) rootView,
        radioGroup);
  }
}
