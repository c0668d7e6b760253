/*
 * Wraps an inflated layout whose root is a ShoppingLiveCustomOverlayLayout and exposes two images,
 * a bottom overlay, a nested real-time binding and a seek bar as final fields. Both inflate
 * overloads turn layout l1 into a view tree and pass its root to bind. bind looks up each child by
 * id in a fixed order and stops at the first one that is absent. A successful bind returns an
 * instance whose fields never change afterwards, and a failed one throws NullPointerException
 * naming the missing id.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.naver.prismplayer.ui.component.viewgroup.BottomOverlayLayout;
import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomOverlayLayout;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomSeekBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerCardPrismComponentLiveBinding implements ViewBinding {
  @NonNull
  private final ShoppingLiveCustomOverlayLayout prismUiContext;

  @NonNull
  public final ImageView primaryImage;

  @NonNull
  public final ImageView secondaryImage;

  @NonNull
  public final BottomOverlayLayout bottomOverlay;

  /**
   * Child binding built from the included view, so that layout's own views are reached through
   * this field.
   */
  @NonNull
  public final LayoutShoppingLiveViewerCardBottomRealTimeBinding bottomRealTime;

  @NonNull
  public final ShoppingLiveCustomOverlayLayout overlayLayout;

  @NonNull
  public final ShoppingLiveCustomSeekBar seekBar;

  private LayoutShoppingLiveViewerCardPrismComponentLiveBinding(
      @NonNull ShoppingLiveCustomOverlayLayout rootView, @NonNull ImageView primaryImage,
      @NonNull ImageView secondaryImage, @NonNull BottomOverlayLayout bottomOverlay,
      @NonNull LayoutShoppingLiveViewerCardBottomRealTimeBinding bottomRealTime,
      @NonNull ShoppingLiveCustomOverlayLayout overlayLayout,
      @NonNull ShoppingLiveCustomSeekBar seekBar) {
    this.prismUiContext = rootView;
    this.primaryImage = primaryImage;
    this.secondaryImage = secondaryImage;
    this.bottomOverlay = bottomOverlay;
    this.bottomRealTime = bottomRealTime;
    this.overlayLayout = overlayLayout;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public ShoppingLiveCustomOverlayLayout getRoot() {
    return prismUiContext;
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardPrismComponentLiveBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardPrismComponentLiveBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets a non-null parent supply layout params while inflate still returns the
    // layout's own root rather than the parent, which bind needs; addView then attaches it, so
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.l1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardPrismComponentLiveBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so a failed lookup can be reported by name.
    int id;
    // A break leaves this labeled block only when a lookup returns null, and a full pass always
    // returns from inside, so the code after the block runs only on failure, with id holding the
    // failed id.
    missingId: {
      id = R.id.t6;
      ImageView primaryImage = ViewBindings.findChildViewById(rootView, id);
      if (primaryImage == null) {
        break missingId;
      }

      id = R.id.v7;
      ImageView secondaryImage = ViewBindings.findChildViewById(rootView, id);
      if (secondaryImage == null) {
        break missingId;
      }

      id = R.id.O7;
      BottomOverlayLayout bottomOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bottomOverlay == null) {
        break missingId;
      }

      id = R.id.nk;
      View bottomRealTime = ViewBindings.findChildViewById(rootView, id);
      if (bottomRealTime == null) {
        break missingId;
      }
      // Binding the nested layout checks its own required views and can throw for one of them
      // before the seek bar is ever looked up.
      LayoutShoppingLiveViewerCardBottomRealTimeBinding binding_bottomRealTime = LayoutShoppingLiveViewerCardBottomRealTimeBinding.bind(bottomRealTime);

      // The root is reused as overlayLayout without a lookup; this cast throws ClassCastException
      // rather than the missing-view error if the inflated root is another type.
      ShoppingLiveCustomOverlayLayout overlayLayout = (ShoppingLiveCustomOverlayLayout) rootView;

      id = R.id.ul;
      ShoppingLiveCustomSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerCardPrismComponentLiveBinding((ShoppingLiveCustomOverlayLayout) rootView,
          primaryImage, secondaryImage, bottomOverlay, binding_bottomRealTime, overlayLayout,
          seekBar);
    }
    // If, say, the seek bar lookup fails, id still holds R.id.ul, so the message carries that
    // entry's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
