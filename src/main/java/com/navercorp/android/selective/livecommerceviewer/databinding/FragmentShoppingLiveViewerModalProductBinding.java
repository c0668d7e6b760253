/*
 * Binds the views of layout l0 to typed final fields so callers can reach them without their own
 * lookups. An instance comes only from bind, either directly on an already inflated root or
 * through inflate, which inflates the layout, optionally adds it to a parent, and then calls bind.
 * bind looks up eleven required child views in a fixed order. It builds the object only if every
 * one is found; otherwise it throws with the resource name of the first id it could not find.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentShoppingLiveViewerModalProductBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed to ConstraintLayout so
   * callers need no cast.
   */
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final View headerView;

  /**
   * Group is a ConstraintLayout helper: a visibility set on it is applied to each view it
   * references, so toggling it shows or hides several views at once.
   */
  @NonNull
  public final Group productGroup;

  @NonNull
  public final AppCompatImageView thumbnailImage;

  @NonNull
  public final AppCompatImageView closeImage;

  @NonNull
  public final RecyclerView productList;

  @NonNull
  public final RecyclerView relatedList;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final AppCompatTextView priceText;

  @NonNull
  public final View dividerView;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final View emptyView;

  /**
   * Private, so the only way to build one is through bind, which has already checked that every
   * argument was found in the view tree.
   */
  private FragmentShoppingLiveViewerModalProductBinding(@NonNull ConstraintLayout root,
      @NonNull View headerView, @NonNull Group productGroup,
      @NonNull AppCompatImageView thumbnailImage,
      @NonNull AppCompatImageView closeImage,
      @NonNull RecyclerView productList,
      @NonNull RecyclerView relatedList, @NonNull TextView titleText,
      @NonNull AppCompatTextView priceText,
      @NonNull View dividerView,
      @NonNull LottieAnimationView loadingAnimation,
      @NonNull View emptyView) {
    this.root = root;
    this.headerView = headerView;
    this.productGroup = productGroup;
    this.thumbnailImage = thumbnailImage;
    this.closeImage = closeImage;
    this.productList = productList;
    this.relatedList = relatedList;
    this.titleText = titleText;
    this.priceText = priceText;
    this.dividerView = dividerView;
    this.loadingAnimation = loadingAnimation;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so layout_ attributes on the root are not turned into layout params
   * and the view stays detached until the caller adds it somewhere.
   */
  @NonNull
  public static FragmentShoppingLiveViewerModalProductBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShoppingLiveViewerModalProductBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passes false and adds the view by hand. With a parent, the inflater still builds layout
    // params for the root, while attaching inside inflate would make it return the parent instead
    // of the new root that bind needs.
    View root = inflater.inflate(R.layout.l0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The cast at the end requires rootView to be a ConstraintLayout; any other root type fails with
   * ClassCastException even after all lookups succeed.
   */
  @NonNull
  public static FragmentShoppingLiveViewerModalProductBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Any break leaves id holding the lookup that failed, because the later lookups are skipped.
    // For example, if the view for R.id.f7 is absent, id stays R.id.f7, productList onward are
    // never searched, and the message names f7's resource.
    missingId: {
      id = R.id.I2;
      View headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.i4;
      Group productGroup = ViewBindings.findChildViewById(rootView, id);
      if (productGroup == null) {
        break missingId;
      }

      id = R.id.f7;
      AppCompatImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.r7;
      AppCompatImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.gd;
      RecyclerView productList = ViewBindings.findChildViewById(rootView, id);
      if (productList == null) {
        break missingId;
      }

      id = R.id.nd;
      RecyclerView relatedList = ViewBindings.findChildViewById(rootView, id);
      if (relatedList == null) {
        break missingId;
      }

      id = R.id.fh;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.qj;
      AppCompatTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.uk;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.Pk;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.Qk;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view, which is what lets every field be marked
      // NonNull.
      return new FragmentShoppingLiveViewerModalProductBinding((ConstraintLayout) rootView, headerView,
          productGroup, thumbnailImage, closeImage, productList, relatedList, titleText, priceText,
          dividerView, loadingAnimation, emptyView);
    }
    // Resolved only on the failure path, so a successful bind never touches Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
