/*
 * Wraps an inflated replay-style layout whose root is a ShoppingLiveCustomOverlayLayout and
 * exposes two images, a bottom overlay, progress and total play-time text views, and a seek bar.
 * Both inflate overloads turn layout m1 into a view tree and pass its root to bind. bind looks up
 * each child by id, one after another, and either builds an instance holding every view or throws
 * NullPointerException for the first id not found. The root is stored twice, as the getRoot value
 * and as overlayLayout, so both names refer to one view.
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

public final class LayoutShoppingLiveViewerCardPrismComponentReplayBinding implements ViewBinding {
  @NonNull
  private final ShoppingLiveCustomOverlayLayout prismUiContext;

  @NonNull
  public final ImageView primaryImage;

  @NonNull
  public final ImageView secondaryImage;

  @NonNull
  public final BottomOverlayLayout bottomOverlay;

  /**
   * Custom text view looked up under R.id.yi.
   */
  @NonNull
  public final ShoppingLiveCustomProgressPlayTimeTextView progressPlayTime;

  /**
   * Custom text view looked up under R.id.Kj; it is separate from progressPlayTime even though
   * both show play time.
   */
  @NonNull
  public final ShoppingLiveCustomTotalPlayTimeTextView totalPlayTime;

  @NonNull
  public final ShoppingLiveCustomOverlayLayout overlayLayout;

  @NonNull
  public final ShoppingLiveCustomSeekBar seekBar;

  private LayoutShoppingLiveViewerCardPrismComponentReplayBinding(
      @NonNull ShoppingLiveCustomOverlayLayout rootView, @NonNull ImageView primaryImage,
      @NonNull ImageView secondaryImage, @NonNull BottomOverlayLayout bottomOverlay,
      @NonNull ShoppingLiveCustomProgressPlayTimeTextView progressPlayTime,
      @NonNull ShoppingLiveCustomTotalPlayTimeTextView totalPlayTime,
      @NonNull ShoppingLiveCustomOverlayLayout overlayLayout,
      @NonNull ShoppingLiveCustomSeekBar seekBar) {
    this.prismUiContext = rootView;
    this.primaryImage = primaryImage;
    this.secondaryImage = secondaryImage;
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
  public static LayoutShoppingLiveViewerCardPrismComponentReplayBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardPrismComponentReplayBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root and only borrows layout
    // params from a non-null parent; addView then attaches it, which requires parent to be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.m1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardPrismComponentReplayBinding bind(
      @NonNull View rootView) {
    // id keeps the view being looked up, so a failed lookup can be reported by name.
    int id;
    // Each failed lookup breaks out of this block, and a complete pass returns from inside it, so
    // reaching the end of the block means id names the missing view.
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

      // Order decides which id is reported: if both the R.id.yi and R.id.Kj views are missing,
      // only R.id.yi reaches the message, because the first null stops the search.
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

      // No lookup for overlayLayout; the root itself is used, and the cast fails with
      // ClassCastException if the root has another type.
      ShoppingLiveCustomOverlayLayout overlayLayout = (ShoppingLiveCustomOverlayLayout) rootView;

      id = R.id.ul;
      ShoppingLiveCustomSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerCardPrismComponentReplayBinding(
          (ShoppingLiveCustomOverlayLayout) rootView, primaryImage, secondaryImage, bottomOverlay,
          progressPlayTime, totalPlayTime, overlayLayout, seekBar);
    }
    // getResourceName expands the int id into its full resource name so the exception names the
    // missing view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
