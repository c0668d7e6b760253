/*
 * Binds the viewer badge layout, whose root is a CardView rather than a ConstraintLayout, holding
 * a Barrier, an image view, a Lottie animation view and a text view. bind looks the four up by id
 * and wraps them with the root. If any is absent it throws NullPointerException naming that id
 * instead of returning a partial binding. getRoot returns the CardView type, so callers get it
 * without a cast.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerBadgeBinding implements ViewBinding {
  @NonNull
  private final CardView root;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView textView;

  private LayoutShoppingLiveViewerBadgeBinding(@NonNull CardView root,
      @NonNull Barrier barrier,
      @NonNull LottieAnimationView animationView,
      @NonNull ImageView imageView, @NonNull TextView textView) {
    this.root = root;
    this.barrier = barrier;
    this.animationView = animationView;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerBadgeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerBadgeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated detached so the inflated CardView, not the parent, reaches bind;
    // attaching afterwards requires parent to be non-null.
    View root = inflater.inflate(R.layout.e1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerBadgeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Checks run a1, a5, aa, Pj, so the reported id is the first of these not found.
    missingId: {
      id = R.id.a1;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.a5;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.aa;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.Pj;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast to CardView means bind only accepts a view of that type as root and throws
      // ClassCastException otherwise.
      return new LayoutShoppingLiveViewerBadgeBinding((CardView) rootView, barrier, animationView,
          imageView, textView);
    }
    // The full resource name makes the message readable instead of showing a bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
