/*
 * Binds a layout with an animation view and a label text to typed fields, so callers can reach
 * both directly. The layout is inflated through inflate, which passes the result to bind, or an
 * existing view goes straight to bind. bind builds the object only if both children are found, and
 * otherwise throws with the missing id's resource name.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerShortClipRelatedLiveSameProductOnAirBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * bind only finds this view; it neither configures nor starts the animation.
   */
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final AppCompatTextView labelText;

  private LayoutShoppingLiveViewerShortClipRelatedLiveSameProductOnAirBinding(
      @NonNull ConstraintLayout root,
      @NonNull LottieAnimationView animationView,
      @NonNull AppCompatTextView labelText) {
    this.root = root;
    this.animationView = animationView;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerShortClipRelatedLiveSameProductOnAirBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so parent can shape the layout params, then adds the view when
   * attachToParent is true. That case needs a non-null parent.
   */
  @NonNull
  public static LayoutShoppingLiveViewerShortClipRelatedLiveSameProductOnAirBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.M2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerShortClipRelatedLiveSameProductOnAirBinding bind(
      @NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.ba;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.Zg;
      AppCompatTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups, so a missing child is reported before a
      // wrong root type causes ClassCastException.
      return new LayoutShoppingLiveViewerShortClipRelatedLiveSameProductOnAirBinding((ConstraintLayout) rootView,
          animationView, labelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
