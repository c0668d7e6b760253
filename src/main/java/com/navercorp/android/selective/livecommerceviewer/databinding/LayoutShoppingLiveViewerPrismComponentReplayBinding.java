/*
 * Binds the replay view tree: an image, the bottom overlay, a product RecyclerView, the overlay
 * and double-tap seek views, and two included sub-layouts wrapped in their own bindings, a seek
 * controller and the shared seeking layout. inflate hands the inflated root to bind. bind resolves
 * each child by id in a fixed order and either returns a fully populated instance or throws,
 * naming the first id it could not find. Unlike the live binding, it has no play control button,
 * seek bar or subtitle view.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.naver.prismplayer.ui.component.viewgroup.BottomOverlayLayout;
import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomDoubleTapView;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomOverlayLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerPrismComponentReplayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final BottomOverlayLayout layout;

  /**
   * Binding of the included seek-controller layout found under R.id.W7; it is built before this
   * object exists.
   */
  @NonNull
  public final LayoutShoppingLiveViewerSeekControllerBinding layoutShoppingLiveViewerSeekControllerDisplayLayout;

  @NonNull
  public final RecyclerView recyclerViewProduct;

  @NonNull
  public final LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding seekLayout;

  @NonNull
  public final ShoppingLiveCustomOverlayLayout vOverlay;

  @NonNull
  public final ShoppingLiveCustomDoubleTapView vSeek;

  private LayoutShoppingLiveViewerPrismComponentReplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView image, @NonNull BottomOverlayLayout layout,
      @NonNull LayoutShoppingLiveViewerSeekControllerBinding layoutShoppingLiveViewerSeekControllerDisplayLayout,
      @NonNull RecyclerView recyclerViewProduct,
      @NonNull LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding seekLayout,
      @NonNull ShoppingLiveCustomOverlayLayout vOverlay,
      @NonNull ShoppingLiveCustomDoubleTapView vSeek) {
    this.rootView = rootView;
    this.image = image;
    this.layout = layout;
    this.layoutShoppingLiveViewerSeekControllerDisplayLayout = layoutShoppingLiveViewerSeekControllerDisplayLayout;
    this.recyclerViewProduct = recyclerViewProduct;
    this.seekLayout = seekLayout;
    this.vOverlay = vOverlay;
    this.vSeek = vSeek;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerPrismComponentReplayBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerPrismComponentReplayBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is handled by the check below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.S1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerPrismComponentReplayBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    // The same early-exit pattern as the other bindings: id is assigned before each lookup, so a
    // break carries the failing id out to the error below. If the image, bottom overlay and seek
    // controller are found but nothing is under R.id.id, the exception names that resource.
    missingId: {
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

      id = R.id.W7;
      View layoutShoppingLiveViewerSeekControllerDisplayLayout = ViewBindings.findChildViewById(rootView, id);
      if (layoutShoppingLiveViewerSeekControllerDisplayLayout == null) {
        break missingId;
      }
      // Because the nested binding is built here, its own missing children surface as that
      // binding's exception before the remaining lookups in this method run.
      LayoutShoppingLiveViewerSeekControllerBinding binding_layoutShoppingLiveViewerSeekControllerDisplayLayout = LayoutShoppingLiveViewerSeekControllerBinding.bind(layoutShoppingLiveViewerSeekControllerDisplayLayout);

      id = R.id.id;
      RecyclerView recyclerViewProduct = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewProduct == null) {
        break missingId;
      }

      // R.id.Yd is the same id the live and short-clip bindings use for the seeking layout, and
      // the same seeking-layout binding wraps it.
      id = R.id.Yd;
      View seekLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekLayout == null) {
        break missingId;
      }
      LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding binding_seekLayout = LayoutShoppingLiveViewerPrismComponentSeekingLayoutBinding.bind(seekLayout);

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

      // The root is cast to ConstraintLayout, and the arguments are passed in lookup order.
      return new LayoutShoppingLiveViewerPrismComponentReplayBinding((ConstraintLayout) rootView,
          image, layout, binding_layoutShoppingLiveViewerSeekControllerDisplayLayout,
          recyclerViewProduct, binding_seekLayout, vOverlay, vSeek);
    }
    // Reached only via a break; the resource name makes the message readable instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
