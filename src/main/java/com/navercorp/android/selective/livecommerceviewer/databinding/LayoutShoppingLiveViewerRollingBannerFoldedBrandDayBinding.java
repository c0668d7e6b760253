/*
 * Holds typed references to the two images, the title text and the divider of a folded rolling
 * banner layout, all of them found under a ConstraintLayout root. The inflate overloads create the
 * layout from R.layout.q2 and hand its root to bind. bind can also take a view inflated elsewhere,
 * and it returns a holder only when all four ids are found.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerRollingBannerFoldedBrandDayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView firstImage;

  @NonNull
  public final ImageView secondImage;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final View divider;

  private LayoutShoppingLiveViewerRollingBannerFoldedBrandDayBinding(
      @NonNull ConstraintLayout rootView, @NonNull ImageView firstImage,
      @NonNull ImageView secondImage, @NonNull AppCompatTextView titleText,
      @NonNull View divider) {
    this.rootView = rootView;
    this.firstImage = firstImage;
    this.secondImage = secondImage;
    this.titleText = titleText;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerFoldedBrandDayBinding inflate(
      @NonNull LayoutInflater inflater) {
    // This overload means no parent and no attaching, so the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerFoldedBrandDayBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the inflated root rather than the parent. addView
    // below attaches the root only when asked, and that step needs a non-null parent.
    View root = inflater.inflate(R.layout.q2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRollingBannerFoldedBrandDayBinding bind(
      @NonNull View rootView) {
    int id;
    // Lookups run in the fixed order X4, d5, Fj, jk, and the first null jumps out with id still
    // set to that id. For example, if Fj is missing and jk is present, the exception reports Fj.
    missingId: {
      id = R.id.X4;
      ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
      if (firstImage == null) {
        break missingId;
      }

      id = R.id.d5;
      ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
      if (secondImage == null) {
        break missingId;
      }

      id = R.id.Fj;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.jk;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // All four children exist at this point. The cast throws ClassCastException if the root is
      // not a ConstraintLayout.
      return new LayoutShoppingLiveViewerRollingBannerFoldedBrandDayBinding((ConstraintLayout) rootView,
          firstImage, secondImage, titleText, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
