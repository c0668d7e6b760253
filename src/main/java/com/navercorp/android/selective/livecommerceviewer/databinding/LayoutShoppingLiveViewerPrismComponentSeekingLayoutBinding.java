/*
 * Binds the seeking overlay, whose root is a SeekingLayout holding a seek thumbnail image and a
 * seek position text. The live, replay and short-clip bindings reuse it by calling bind on the
 * view they find under R.id.Yd. bind finds both children by id and throws, naming the first one
 * missing, so a returned instance always has both.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.prismplayer.ui.component.viewgroup.SeekingLayout;
import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomSeekPositionTextView;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomSeekThumbnailImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding implements ViewBinding {
  @NonNull
  private final SeekingLayout rootView;

  @NonNull
  public final ShoppingLiveCustomSeekPositionTextView positionText;

  @NonNull
  public final ShoppingLiveCustomSeekThumbnailImageView thumbnailImageView;

  /**
   * Parameters come in lookup order, thumbnail first, which differs from the field declaration
   * order; the call in bind follows this order.
   */
  private LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding(@NonNull SeekingLayout rootView,
      @NonNull ShoppingLiveCustomSeekThumbnailImageView thumbnailImageView,
      @NonNull ShoppingLiveCustomSeekPositionTextView positionText) {
    this.rootView = rootView;
    this.positionText = positionText;
    this.thumbnailImageView = thumbnailImageView;
  }

  @Override
  @NonNull
  public SeekingLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.T1, parent, false);
    // Attaching requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding bind(
      @NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The thumbnail under R.id.a7 is checked before the position text under R.id.kj, so if both
    // are missing only R.id.a7 is reported.
    missingId: {
      id = R.id.a7;
      ShoppingLiveCustomSeekThumbnailImageView thumbnailImageView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImageView == null) {
        break missingId;
      }

      id = R.id.kj;
      ShoppingLiveCustomSeekPositionTextView positionText = ViewBindings.findChildViewById(rootView, id);
      if (positionText == null) {
        break missingId;
      }

      // The root must be a SeekingLayout or this cast throws ClassCastException; getRoot then
      // returns it with that type.
      return new LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding((SeekingLayout) rootView,
          thumbnailImageView, positionText);
    }
    // Reached only through a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
