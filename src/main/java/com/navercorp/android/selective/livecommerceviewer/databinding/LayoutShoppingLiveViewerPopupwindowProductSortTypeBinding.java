/*
 * Binds layout P1, whose CardView root must contain two images, two text views and a plain View.
 * Both inflate overloads pass the inflated root to bind. bind casts the root once for both
 * rootView and card, then resolves five ids in order. It throws a NullPointerException naming the
 * first id it cannot find.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerPopupwindowProductSortTypeBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  /**
   * Holds the same CardView as rootView, cast once in bind, so both references see the same
   * changes.
   */
  @NonNull
  public final CardView card;

  @NonNull
  public final AppCompatImageView imageOne;

  @NonNull
  public final AppCompatImageView imageTwo;

  @NonNull
  public final AppCompatTextView textOne;

  @NonNull
  public final AppCompatTextView textTwo;

  /**
   * Typed as plain View because only an id lookup is done; any view class under Fk satisfies it.
   */
  @NonNull
  public final View dividerView;

  private LayoutShoppingLiveViewerPopupwindowProductSortTypeBinding(
      @NonNull CardView rootView, @NonNull CardView card,
      @NonNull AppCompatImageView imageOne,
      @NonNull AppCompatImageView imageTwo, @NonNull AppCompatTextView textOne,
      @NonNull AppCompatTextView textTwo, @NonNull View dividerView) {
    this.rootView = rootView;
    this.card = card;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.textOne = textOne;
    this.textTwo = textTwo;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerPopupwindowProductSortTypeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerPopupwindowProductSortTypeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false, so the returned root is the CardView. A true attachToParent then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.P1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerPopupwindowProductSortTypeBinding bind(
      @NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    missingId: {
      // The root cast happens before any child lookup, so a root of the wrong type throws
      // ClassCastException, not the missing-view error.
      CardView card = (CardView) rootView;

      id = R.id.y6;
      AppCompatImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.J6;
      AppCompatImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.pi;
      AppCompatTextView textOne = ViewBindings.findChildViewById(rootView, id);
      if (textOne == null) {
        break missingId;
      }

      // Ii is also bound by the channel tab sort layout. Each bind searches only its own rootView,
      // so both layouts can use the same id.
      id = R.id.Ii;
      AppCompatTextView textTwo = ViewBindings.findChildViewById(rootView, id);
      if (textTwo == null) {
        break missingId;
      }

      id = R.id.Fk;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerPopupwindowProductSortTypeBinding((CardView) rootView,
          card, imageOne, imageTwo, textOne, textTwo, dividerView);
    }
    // If pi and Fk are both missing, the lookup stops at pi, so the message names pi.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
