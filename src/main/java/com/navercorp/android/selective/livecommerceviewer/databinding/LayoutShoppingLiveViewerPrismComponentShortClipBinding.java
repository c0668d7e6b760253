/*
 * Binds the short-clip view tree: a play control button, seek bar, progress and total play-time
 * texts, a title text, four Space views, a Barrier, the bottom overlay, the overlay layout and the
 * shared seeking sub-layout. Both inflate overloads end in bind, which looks up fourteen child ids
 * in a fixed order. bind builds the nested seeking binding along the way and calls the private
 * constructor only once all fourteen are found. Unlike the live and replay bindings it has no
 * double-tap seek view, and unlike the live binding it has no subtitle.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.naver.prismplayer.ui.component.viewgroup.BottomOverlayLayout;
import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomOverlayLayout;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomPlayControlButton;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomProgressPlayTimeTextView;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomSeekBar;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomTotalPlayTimeTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerPrismComponentShortClipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Barrier and Space views draw nothing themselves, yet they are still required: bind throws if
   * any of them is missing from the inflated tree.
   */
  @NonNull
  public final Barrier barrierControllerTop;

  @NonNull
  public final ShoppingLiveCustomPlayControlButton button;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final BottomOverlayLayout layout;

  @NonNull
  public final ShoppingLiveCustomSeekBar seekBarSeekProgress;

  @NonNull
  public final LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding seekLayout;

  @NonNull
  public final Space spaceShortClipLeft;

  @NonNull
  public final Space spaceShortClipLeftBottom;

  @NonNull
  public final Space spaceShortClipRight;

  @NonNull
  public final Space spaceShortClipRightBottom;

  @NonNull
  public final AppCompatTextView textPlayTitle;

  @NonNull
  public final ShoppingLiveCustomProgressPlayTimeTextView textProgress;

  @NonNull
  public final ShoppingLiveCustomTotalPlayTimeTextView textTotalProgress;

  @NonNull
  public final ShoppingLiveCustomOverlayLayout vOverlay;

  /**
   * Private so that only bind, after checking every child, can build an instance; the parameter
   * order matches the order of the lookups.
   */
  private LayoutShoppingLiveViewerPrismComponentShortClipBinding(
      @NonNull ConstraintLayout rootView, @NonNull Barrier barrierControllerTop,
      @NonNull ShoppingLiveCustomPlayControlButton button, @NonNull AppCompatImageView image,
      @NonNull BottomOverlayLayout layout, @NonNull ShoppingLiveCustomSeekBar seekBarSeekProgress,
      @NonNull LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding seekLayout,
      @NonNull Space spaceShortClipLeft, @NonNull Space spaceShortClipLeftBottom,
      @NonNull Space spaceShortClipRight, @NonNull Space spaceShortClipRightBottom,
      @NonNull AppCompatTextView textPlayTitle,
      @NonNull ShoppingLiveCustomProgressPlayTimeTextView textProgress,
      @NonNull ShoppingLiveCustomTotalPlayTimeTextView textTotalProgress,
      @NonNull ShoppingLiveCustomOverlayLayout vOverlay) {
    this.rootView = rootView;
    this.barrierControllerTop = barrierControllerTop;
    this.button = button;
    this.image = image;
    this.layout = layout;
    this.seekBarSeekProgress = seekBarSeekProgress;
    this.seekLayout = seekLayout;
    this.spaceShortClipLeft = spaceShortClipLeft;
    this.spaceShortClipLeftBottom = spaceShortClipLeftBottom;
    this.spaceShortClipRight = spaceShortClipRight;
    this.spaceShortClipRightBottom = spaceShortClipRightBottom;
    this.textPlayTitle = textPlayTitle;
    this.textProgress = textProgress;
    this.textTotalProgress = textTotalProgress;
    this.vOverlay = vOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerPrismComponentShortClipBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerPrismComponentShortClipBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; if attachToParent is true it must be
    // non-null for addView below.
    View root = inflater.inflate(R.layout.U1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerPrismComponentShortClipBinding bind(
      @NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // id is set before each lookup so a break carries it to the throw. For example, if the first
    // four lookups succeed but nothing is under R.id.Td, id still holds R.id.Td, control jumps to
    // the throw, and later children such as the seeking layout are never looked up.
    missingId: {
      id = R.id.c1;
      Barrier barrierControllerTop = ViewBindings.findChildViewById(rootView, id);
      if (barrierControllerTop == null) {
        break missingId;
      }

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

      id = R.id.O7;
      BottomOverlayLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      // This binding finds its seek bar under R.id.Td, while the live binding uses R.id.Ud.
      id = R.id.Td;
      ShoppingLiveCustomSeekBar seekBarSeekProgress = ViewBindings.findChildViewById(rootView, id);
      if (seekBarSeekProgress == null) {
        break missingId;
      }

      id = R.id.Yd;
      View seekLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekLayout == null) {
        break missingId;
      }
      // The nested bind can throw for children missing inside the seeking layout; that exception
      // propagates from here before the Space lookups run.
      LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding binding_seekLayout = LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding.bind(seekLayout);

      // The four Space views under R.id.He, R.id.Ie, R.id.Je and R.id.Qe are checked one after
      // another, and only the first missing one is reported.
      id = R.id.He;
      Space spaceShortClipLeft = ViewBindings.findChildViewById(rootView, id);
      if (spaceShortClipLeft == null) {
        break missingId;
      }

      id = R.id.Ie;
      Space spaceShortClipLeftBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceShortClipLeftBottom == null) {
        break missingId;
      }

      id = R.id.Je;
      Space spaceShortClipRight = ViewBindings.findChildViewById(rootView, id);
      if (spaceShortClipRight == null) {
        break missingId;
      }

      id = R.id.Qe;
      Space spaceShortClipRightBottom = ViewBindings.findChildViewById(rootView, id);
      if (spaceShortClipRightBottom == null) {
        break missingId;
      }

      id = R.id.eh;
      AppCompatTextView textPlayTitle = ViewBindings.findChildViewById(rootView, id);
      if (textPlayTitle == null) {
        break missingId;
      }

      id = R.id.yi;
      ShoppingLiveCustomProgressPlayTimeTextView textProgress = ViewBindings.findChildViewById(rootView, id);
      if (textProgress == null) {
        break missingId;
      }

      id = R.id.Kj;
      ShoppingLiveCustomTotalPlayTimeTextView textTotalProgress = ViewBindings.findChildViewById(rootView, id);
      if (textTotalProgress == null) {
        break missingId;
      }

      id = R.id.zk;
      ShoppingLiveCustomOverlayLayout vOverlay = ViewBindings.findChildViewById(rootView, id);
      if (vOverlay == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, otherwise it throws ClassCastException; the
      // arguments follow lookup order.
      return new LayoutShoppingLiveViewerPrismComponentShortClipBinding((ConstraintLayout) rootView,
          barrierControllerTop, button, image, layout, seekBarSeekProgress,
          binding_seekLayout, spaceShortClipLeft, spaceShortClipLeftBottom, spaceShortClipRight,
          spaceShortClipRightBottom, textPlayTitle, textProgress, textTotalProgress, vOverlay);
    }
    // Reached only via a break; getResourceName gives the package-qualified name of the id that
    // failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
