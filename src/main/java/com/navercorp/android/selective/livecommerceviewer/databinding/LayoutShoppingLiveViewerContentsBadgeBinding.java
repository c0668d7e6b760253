/*
 * Holds typed references to the four required children of layout u1, under a ConstraintLayout
 * root. inflate delegates to inflateIntoParent, which inflates the tree and optionally attaches
 * it. bind then checks the children in the order a1, a5, Pj, Sk and builds the binding only when
 * all four are present.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerContentsBadgeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier badgeBarrier;

  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final TextView badgeText;

  @NonNull
  public final LottieAnimationView badgeAnimation;

  private LayoutShoppingLiveViewerContentsBadgeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier badgeBarrier, @NonNull ImageView badgeIcon, @NonNull TextView badgeText,
      @NonNull LottieAnimationView badgeAnimation) {
    this.rootView = rootView;
    this.badgeBarrier = badgeBarrier;
    this.badgeIcon = badgeIcon;
    this.badgeText = badgeText;
    this.badgeAnimation = badgeAnimation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerContentsBadgeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflateIntoParent(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerContentsBadgeBinding inflateIntoParent(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false here so the returned view is the layout root. Attaching is done below only
    // when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.u1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerContentsBadgeBinding bind(@NonNull View rootView) {
    // Stops at the first required child view that is missing and reports its id.
    int id;
    missingId: {
      // id is reassigned before each lookup so that, on a break, it holds the id that failed. For
      // example, with a1 and a5 found but Pj absent, the message names Pj's resource.
      id = R.id.a1;
      Barrier badgeBarrier = ViewBindings.findChildViewById(rootView, id);
      if (badgeBarrier == null) {
        break missingId;
      }

      id = R.id.a5;
      ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      id = R.id.Pj;
      TextView badgeText = ViewBindings.findChildViewById(rootView, id);
      if (badgeText == null) {
        break missingId;
      }

      id = R.id.Sk;
      LottieAnimationView badgeAnimation = ViewBindings.findChildViewById(rootView, id);
      if (badgeAnimation == null) {
        break missingId;
      }

      // The ConstraintLayout cast runs only after every lookup succeeds, so a root of another type
      // passes the checks and then throws ClassCastException.
      return new LayoutShoppingLiveViewerContentsBadgeBinding((ConstraintLayout) rootView, badgeBarrier, badgeIcon,
          badgeText, badgeAnimation);
    }
    // Builds the message from the resource name of the failed id and throws it as a
    // NullPointerException, which is the error callers see when the layout lacks a required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
