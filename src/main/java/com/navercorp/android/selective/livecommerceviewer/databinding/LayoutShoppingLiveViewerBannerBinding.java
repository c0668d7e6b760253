/*
 * Binds the viewer banner layout, a ConstraintLayout root with two image views, four text views,
 * two inner ConstraintLayouts and a divider View. inflate builds the tree from layout f1 and
 * passes it to bind. bind resolves nine children by id in a fixed order and throws
 * NullPointerException naming the first id it cannot find. firstLayout is not looked up at all:
 * bind passes the root view for it, so firstLayout and getRoot refer to the same ConstraintLayout.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Same object as root, because bind passes rootView for both, so changes made through this field
   * act on the whole layout root.
   */
  @NonNull
  public final ConstraintLayout firstLayout;

  @NonNull
  public final ImageView firstImageView;

  @NonNull
  public final TextView firstTextView;

  @NonNull
  public final TextView thirdTextView;

  @NonNull
  public final ConstraintLayout secondLayout;

  @NonNull
  public final ImageView secondImageView;

  @NonNull
  public final TextView secondTextView;

  @NonNull
  public final TextView fourthTextView;

  @NonNull
  public final ConstraintLayout thirdLayout;

  /**
   * Found by id ik like the other children; typed as a plain View, so any view class in the layout
   * satisfies it.
   */
  @NonNull
  public final View divider;

  /**
   * Takes eleven views in total: the root, the root again as firstLayout, and nine children, with
   * an argument order that differs from bind's lookup order.
   */
  private LayoutShoppingLiveViewerBannerBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout firstLayout,
      @NonNull ImageView firstImageView,
      @NonNull TextView firstTextView,
      @NonNull TextView thirdTextView,
      @NonNull ConstraintLayout secondLayout,
      @NonNull ImageView secondImageView,
      @NonNull TextView secondTextView,
      @NonNull TextView fourthTextView,
      @NonNull ConstraintLayout thirdLayout, @NonNull View divider) {
    this.root = root;
    this.firstLayout = firstLayout;
    this.firstImageView = firstImageView;
    this.firstTextView = firstTextView;
    this.thirdTextView = thirdTextView;
    this.secondLayout = secondLayout;
    this.secondImageView = secondImageView;
    this.secondTextView = secondTextView;
    this.fourthTextView = fourthTextView;
    this.thirdLayout = thirdLayout;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerBannerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerBannerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Layout f1 is inflated detached so that bind always receives the banner's own root.
    View root = inflater.inflate(R.layout.f1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerBannerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Nine lookups run in order b5, c5, L7, M7, qg, rg, tg, ug, ik; if b5 and c5 are found but L7
    // is not, the message names L7 and the rest are skipped.
    missingId: {
      id = R.id.b5;
      ImageView firstImageView = ViewBindings.findChildViewById(rootView, id);
      if (firstImageView == null) {
        break missingId;
      }

      id = R.id.c5;
      ImageView secondImageView = ViewBindings.findChildViewById(rootView, id);
      if (secondImageView == null) {
        break missingId;
      }

      id = R.id.L7;
      ConstraintLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = R.id.M7;
      ConstraintLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = R.id.qg;
      TextView firstTextView = ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.rg;
      TextView secondTextView = ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.tg;
      TextView thirdTextView = ViewBindings.findChildViewById(rootView, id);
      if (thirdTextView == null) {
        break missingId;
      }

      id = R.id.ug;
      TextView fourthTextView = ViewBindings.findChildViewById(rootView, id);
      if (fourthTextView == null) {
        break missingId;
      }

      id = R.id.ik;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // Argument order follows the constructor, not the lookups: the root is passed twice, then
      // the text views go first, third, second, fourth.
      return new LayoutShoppingLiveViewerBannerBinding((ConstraintLayout) rootView,
          (ConstraintLayout) rootView, firstImageView, firstTextView, thirdTextView, secondLayout,
          secondImageView, secondTextView, fourthTextView, thirdLayout, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
