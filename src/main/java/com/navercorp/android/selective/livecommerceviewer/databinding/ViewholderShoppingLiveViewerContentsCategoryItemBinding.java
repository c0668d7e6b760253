/*
 * Binds a layout (K4) whose root is a single AppCompatTextView, so bind does no child lookup and
 * only casts the given view. The root and categoryText refer to the same view object.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;

public final class ViewholderShoppingLiveViewerContentsCategoryItemBinding implements ViewBinding {
  @NonNull
  private final AppCompatTextView rootText;

  @NonNull
  public final AppCompatTextView categoryText;

  private ViewholderShoppingLiveViewerContentsCategoryItemBinding(
      @NonNull AppCompatTextView rootText,
      @NonNull AppCompatTextView categoryText) {
    this.rootText = rootText;
    this.categoryText = categoryText;
  }

  @Override
  @NonNull
  public AppCompatTextView getRoot() {
    return rootText;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerContentsCategoryItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerContentsCategoryItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.K4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerContentsCategoryItemBinding bind(
      @NonNull View rootView) {
    // With no lookup to reject it, a null root would otherwise pass both casts silently and yield
    // a binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // This is the same reference as the root. A root of any class other than AppCompatTextView
    // throws ClassCastException here.
    AppCompatTextView categoryText = (AppCompatTextView) rootView;

    return new ViewholderShoppingLiveViewerContentsCategoryItemBinding((AppCompatTextView) rootView, 
        categoryText);
  }
}
