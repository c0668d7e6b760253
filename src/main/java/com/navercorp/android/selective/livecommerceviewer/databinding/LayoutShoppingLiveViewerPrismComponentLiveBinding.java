/*
 * Wraps an inflated view tree in one object whose public final fields hold each required child:
 * the play control button, image, bottom overlay, seek bar, subtitle, overlay, double-tap seek
 * view and two included sub-layouts. Both inflate overloads end in bind, which finds every child
 * by resource id under the root, wraps each included sub-layout in its own binding class, and only
 * then calls the private constructor. If any child is absent, bind throws instead of returning a
 * partly filled object, so every field of a returned instance is non-null.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.naver.prismplayer.ui.component.viewgroup.BottomOverlayLayout;
import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomDoubleTapView;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomOverlayLayout;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomPlayControlButton;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomSeekBar;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomSubtitleTextview;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerPrismComponentLiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShoppingLiveCustomPlayControlButton button;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final BottomOverlayLayout layout;

  /**
   * Holds the binding of an included sub-layout rather than a raw view; that binding's own
   * children were resolved before this object was built.
   */
  @NonNull
  public final LayoutShoppingLiveBottomRealTimeBinding layoutShoppingLiveBottomRealTimeDisplayLayout;

  @NonNull
  public final ShoppingLiveCustomSeekBar seekBarSeekProgress;

  @NonNull
  public final LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding seekLayout;

  @NonNull
  public final ShoppingLiveCustomSubtitleTextview subtitle;

  @NonNull
  public final ShoppingLiveCustomOverlayLayout vOverlay;

  @NonNull
  public final ShoppingLiveCustomDoubleTapView vSeek;

  /**
   * Private so instances come only from bind, which has already checked every argument; the
   * constructor just stores them.
   */
  private LayoutShoppingLiveViewerPrismComponentLiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShoppingLiveCustomPlayControlButton button, @NonNull AppCompatImageView image,
      @NonNull BottomOverlayLayout layout,
      @NonNull LayoutShoppingLiveBottomRealTimeBinding layoutShoppingLiveBottomRealTimeDisplayLayout,
      @NonNull ShoppingLiveCustomSeekBar seekBarSeekProgress,
      @NonNull LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding seekLayout,
      @NonNull ShoppingLiveCustomSubtitleTextview subtitle,
      @NonNull ShoppingLiveCustomOverlayLayout vOverlay,
      @NonNull ShoppingLiveCustomDoubleTapView vSeek) {
    this.rootView = rootView;
    this.button = button;
    this.image = image;
    this.layout = layout;
    this.layoutShoppingLiveBottomRealTimeDisplayLayout = layoutShoppingLiveBottomRealTimeDisplayLayout;
    this.seekBarSeekProgress = seekBarSeekProgress;
    this.seekLayout = seekLayout;
    this.subtitle = subtitle;
    this.vOverlay = vOverlay;
    this.vSeek = vSeek;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerPrismComponentLiveBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-derived layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerPrismComponentLiveBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attaching is deferred, so LayoutInflater can build the
    // root's layout params from it; attaching is done by hand below.
    View root = inflater.inflate(R.layout.R1, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so a missing child throws after the root has already been added
    // to the parent.
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerPrismComponentLiveBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call. id is set before
    // each lookup, so after a break it still holds the id that failed. For example, if the button
    // under R.id.y4 is found but nothing is under R.id.w7, the break leaves id equal to R.id.w7
    // and the message names that resource.
    missingId: {
      id = R.id.y4;
      ShoppingLiveCustomPlayControlButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.w7;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.Q7;
      // This binding finds the bottom overlay under R.id.Q7, while the replay and short-clip
      // bindings use R.id.O7.
      BottomOverlayLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.U7;
      View layoutShoppingLiveBottomRealTimeDisplayLayout = ViewBindings.findChildViewById(rootView, id);
      if (layoutShoppingLiveBottomRealTimeDisplayLayout == null) {
        break missingId;
      }
      // The nested bind can throw its own NullPointerException for a child missing inside the
      // included layout, and that exception leaves this method unchanged.
      LayoutShoppingLiveBottomRealTimeBinding binding_layoutShoppingLiveBottomRealTimeDisplayLayout = LayoutShoppingLiveBottomRealTimeBinding.bind(layoutShoppingLiveBottomRealTimeDisplayLayout);

      id = R.id.Ud;
      ShoppingLiveCustomSeekBar seekBarSeekProgress = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSeekProgress == null) {
        break missingId;
      }

      id = R.id.Yd;
      View seekLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekLayout == null) {
        break missingId;
      }
      LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding binding_seekLayout = LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding.bind(seekLayout);

      id = R.id.Aj;
      ShoppingLiveCustomSubtitleTextview subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.zk;
      ShoppingLiveCustomOverlayLayout vOverlay = ViewBindings.findChildViewById(rootView, id);
      if (vOverlay == null) {
        break missingId;
      }

      id = R.id.Jk;
      ShoppingLiveCustomDoubleTapView vSeek = ViewBindings.findChildViewById(rootView, id);
      if (vSeek == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new LayoutShoppingLiveViewerPrismComponentLiveBinding((ConstraintLayout) rootView,
          button, image, layout, binding_layoutShoppingLiveBottomRealTimeDisplayLayout,
          seekBarSeekProgress, binding_seekLayout, subtitle, vOverlay, vSeek);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package-qualified resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
