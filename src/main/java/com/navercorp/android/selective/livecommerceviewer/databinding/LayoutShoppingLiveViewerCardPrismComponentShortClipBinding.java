/*
 * Wraps an inflated short-clip layout whose root is a ShoppingLiveCustomOverlayLayout and exposes
 * one image, a bottom overlay, progress and total play-time text views, and a seek bar. Both
 * inflate overloads turn layout n1 into a view tree and pass its root to bind. bind finds each
 * child by id in a fixed order and returns an instance only when all of them exist. Otherwise it
 * throws NullPointerException naming the first absent id. The root serves both as the getRoot
 * value and as overlayLayout.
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
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomProgressPlayTimeTextView;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomSeekBar;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomTotalPlayTimeTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerCardPrismComponentShortClipBinding implements ViewBinding {
  @NonNull
  private final ShoppingLiveCustomOverlayLayout prismUiContext;

  /**
   * The only image view this binding looks up, under R.id.t6.
   */
  @NonNull
  public final ImageView primaryImage;

  @NonNull
  public final BottomOverlayLayout bottomOverlay;

  @NonNull
  public final ShoppingLiveCustomProgressPlayTimeTextView progressPlayTime;

  @NonNull
  public final ShoppingLiveCustomTotalPlayTimeTextView totalPlayTime;

  @NonNull
  public final ShoppingLiveCustomOverlayLayout overlayLayout;

  @NonNull
  public final ShoppingLiveCustomSeekBar seekBar;

  /**
   * Private, so instances come only from bind, which guarantees that every argument is non-null.
   */
  private LayoutShoppingLiveViewerCardPrismComponentShortClipBinding(
      @NonNull ShoppingLiveCustomOverlayLayout rootView, @NonNull ImageView primaryImage,
      @NonNull BottomOverlayLayout bottomOverlay,
      @NonNull ShoppingLiveCustomProgressPlayTimeTextView progressPlayTime,
      @NonNull ShoppingLiveCustomTotalPlayTimeTextView totalPlayTime,
      @NonNull ShoppingLiveCustomOverlayLayout overlayLayout,
      @NonNull ShoppingLiveCustomSeekBar seekBar) {
    this.prismUiContext = rootView;
    this.primaryImage = primaryImage;
    this.bottomOverlay = bottomOverlay;
    this.progressPlayTime = progressPlayTime;
    this.totalPlayTime = totalPlayTime;
    this.overlayLayout = overlayLayout;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public ShoppingLiveCustomOverlayLayout getRoot() {
    return prismUiContext;
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardPrismComponentShortClipBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardPrismComponentShortClipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root while still taking layout
    // params from a non-null parent; addView attaches it afterwards, so parent must not be null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.n1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardPrismComponentShortClipBinding bind(
      @NonNull View rootView) {
    // id keeps the view being looked up, so a failed lookup can be reported by name.
    int id;
    // A break jumps past this labeled block on the first null lookup, while success returns from
    // inside it, so the statements after the block run only on failure.
    missingId: {
      id = R.id.t6;
      ImageView primaryImage = ViewBindings.findChildViewById(rootView, id);
      if (primaryImage == null) {
        break missingId;
      }

      // The bottom overlay is the second lookup here; a layout missing both it and the image
      // reports only R.id.t6, the first id checked.
      id = R.id.O7;
      BottomOverlayLayout bottomOverlay = ViewBindings.findChildViewById(rootView, id);
      if (bottomOverlay == null) {
        break missingId;
      }

      id = R.id.yi;
      ShoppingLiveCustomProgressPlayTimeTextView progressPlayTime = ViewBindings.findChildViewById(rootView, id);
      if (progressPlayTime == null) {
        break missingId;
      }

      id = R.id.Kj;
      ShoppingLiveCustomTotalPlayTimeTextView totalPlayTime = ViewBindings.findChildViewById(rootView, id);
      if (totalPlayTime == null) {
        break missingId;
      }

      // overlayLayout needs no lookup because it is the root itself; the cast throws
      // ClassCastException rather than NullPointerException if the root is a different type.
      ShoppingLiveCustomOverlayLayout overlayLayout = (ShoppingLiveCustomOverlayLayout) rootView;

      // The seek bar is checked last, so its absence is reported only after all earlier views were
      // found.
      id = R.id.ul;
      ShoppingLiveCustomSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerCardPrismComponentShortClipBinding(
          (ShoppingLiveCustomOverlayLayout) rootView, primaryImage, bottomOverlay, progressPlayTime,
          totalPlayTime, overlayLayout, seekBar);
    }
    // id still holds the value from the failing step, and getResourceName turns it into the full
    // resource name used in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
