/*
 * Binds a small layout of two image views and a text view under a ConstraintLayout root. The tree
 * comes from inflate, which may also attach it to a parent, or from a caller passing an existing
 * tree to bind. bind looks up the three children by id in order and throws, naming the first one
 * not found, before any binding is built.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerProductGoToExposedIndexTimeBandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Child fields are non-null and fixed once bind returns; the root is kept separately and reached
   * through getRoot.
   */
  @NonNull
  public final AppCompatImageView leftIcon;

  @NonNull
  public final AppCompatImageView rightIcon;

  @NonNull
  public final AppCompatTextView timeText;

  private LayoutShoppingLiveViewerProductGoToExposedIndexTimeBandBinding(
      @NonNull ConstraintLayout rootView, @NonNull AppCompatImageView leftIcon,
      @NonNull AppCompatImageView rightIcon, @NonNull AppCompatTextView timeText) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerProductGoToExposedIndexTimeBandBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerProductGoToExposedIndexTimeBandBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from that container;
    // when attachToParent is set, parent must not be null because addView is then called on it.
    View root = inflater.inflate(R.layout.X1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerProductGoToExposedIndexTimeBandBinding bind(
      @NonNull View rootView) {
    // Each lookup breaks out to the error below when its view is missing.
    int id;
    // If leftIcon is present but the R.id.s6 lookup fails, id still equals R.id.s6 at the break
    // and the message below names it; timeText is never looked up in that case.
    missingId: {
      id = R.id.k5;
      AppCompatImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.s6;
      AppCompatImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.mi;
      AppCompatTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The root cast happens only after all three children were found, so a root of another class
      // with every child present throws ClassCastException here.
      return new LayoutShoppingLiveViewerProductGoToExposedIndexTimeBandBinding(
          (ConstraintLayout) rootView, leftIcon, rightIcon, timeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
