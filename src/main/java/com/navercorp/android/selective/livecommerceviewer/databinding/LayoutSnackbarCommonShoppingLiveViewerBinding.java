/*
 * Binds a layout rooted in a ConstraintLayout and exposes typed references to a card, two linear
 * layouts, an image and three text views. Both inflate overloads end in bind. bind finds each
 * child by id in a fixed order and throws on the first one that is absent. The private constructor
 * makes bind the only source of instances, and their references never change.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutSnackbarCommonShoppingLiveViewerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  /**
   * This is not a separate child: bind assigns it the root view itself, so contentLayout and
   * getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final LinearLayout firstLayout;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final LinearLayout secondLayout;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView thirdText;

  @NonNull
  public final TextView titleText;

  /**
   * Reached only from bind, after all seven child lookups have succeeded.
   */
  private LayoutSnackbarCommonShoppingLiveViewerBinding(
      @NonNull ConstraintLayout rootView, @NonNull LinearLayout firstLayout,
      @NonNull CardView cardView, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView imageView, @NonNull LinearLayout secondLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TextView thirdText) {
    this.rootView = rootView;
    this.firstLayout = firstLayout;
    this.cardView = cardView;
    this.contentLayout = contentLayout;
    this.imageView = imageView;
    this.secondLayout = secondLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.thirdText = thirdText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSnackbarCommonShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSnackbarCommonShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent lets the inflater build layout params for it, while false keeps the inflated
    // root unattached so it can be returned. With attachToParent true, a non-null parent is
    // required or the addView call throws.
    View root = inflater.inflate(R.layout.X2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSnackbarCommonShoppingLiveViewerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so when a break leaves this labeled block, id
    // still holds the id of the first missing view.
    missingId: {
      id = R.id.O1;
      LinearLayout firstLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstLayout == null) {
        break missingId;
      }

      id = R.id.p2;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout. This cast runs after the
      // first two lookups, so a missing firstLayout or cardView is reported before a wrong root
      // type.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.z5;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.Y9;
      LinearLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.ng;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.Zg;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.Hj;
      TextView thirdText = ViewBindings.findChildViewById(rootView, id);
      if (thirdText == null) {
        break missingId;
      }

      return new LayoutSnackbarCommonShoppingLiveViewerBinding((ConstraintLayout) rootView, firstLayout,
          cardView, contentLayout, imageView, secondLayout, titleText, subtitleText, thirdText);
    }
    // Turns the numeric id into its resource name for the message; reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
