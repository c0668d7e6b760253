/*
 * Holds direct references to nine required child views of layout K1 so callers reach them through
 * fields instead of repeated lookups. Both inflate overloads inflate the layout and pass the root
 * to bind, which is the only way an instance is built. bind looks up each child id in field order,
 * stops at the first one that is not found, and throws a NullPointerException naming that id. The
 * root must be a ConstraintLayout. The final fields are set once, so the binding reflects the tree
 * as it was when bind ran.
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

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerLiveUserActionPortraitBinding implements ViewBinding {
  /**
   * This is the root passed to bind, not a child found by id; only getRoot exposes it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageOne;

  @NonNull
  public final ImageView imageTwo;

  @NonNull
  public final ImageView imageThree;

  @NonNull
  public final ImageView imageFour;

  @NonNull
  public final ImageView imageFive;

  @NonNull
  public final ConstraintLayout layoutOne;

  @NonNull
  public final TextView textView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ConstraintLayout layoutTwo;

  /**
   * Private, so every instance comes from bind, which has already rejected null children.
   */
  private LayoutShoppingLiveViewerLiveUserActionPortraitBinding(
      @NonNull ConstraintLayout rootView, @NonNull ImageView imageOne,
      @NonNull ImageView imageTwo, @NonNull ImageView imageThree,
      @NonNull ImageView imageFour, @NonNull ImageView imageFive,
      @NonNull ConstraintLayout layoutOne, @NonNull TextView textView,
      @NonNull LottieAnimationView animationView,
      @NonNull ConstraintLayout layoutTwo) {
    this.rootView = rootView;
    this.imageOne = imageOne;
    this.imageTwo = imageTwo;
    this.imageThree = imageThree;
    this.imageFour = imageFour;
    this.imageFive = imageFive;
    this.layoutOne = layoutOne;
    this.textView = textView;
    this.animationView = animationView;
    this.layoutTwo = layoutTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params generated from a parent.
   */
  @NonNull
  public static LayoutShoppingLiveViewerLiveUserActionPortraitBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveUserActionPortraitBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is always false and attaching happens below, so the returned root is the
    // layout's own root and not parent. A non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.K1, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveUserActionPortraitBinding bind(
      @NonNull View rootView) {
    // Leaving the block means the view with the current id is missing.
    int id;
    // Order matters for the message: if imageOne and textView are both absent, the lookup stops at
    // S4 and the message never names Gh.
    missingId: {
      id = R.id.S4;
      ImageView imageOne = ViewBindings.findChildViewById(rootView, id);
      if (imageOne == null) {
        break missingId;
      }

      id = R.id.G5;
      ImageView imageTwo = ViewBindings.findChildViewById(rootView, id);
      if (imageTwo == null) {
        break missingId;
      }

      id = R.id.H5;
      ImageView imageThree = ViewBindings.findChildViewById(rootView, id);
      if (imageThree == null) {
        break missingId;
      }

      id = R.id.C6;
      ImageView imageFour = ViewBindings.findChildViewById(rootView, id);
      if (imageFour == null) {
        break missingId;
      }

      id = R.id.j7;
      ImageView imageFive = ViewBindings.findChildViewById(rootView, id);
      if (imageFive == null) {
        break missingId;
      }

      id = R.id.R8;
      ConstraintLayout layoutOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutOne == null) {
        break missingId;
      }

      id = R.id.Gh;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.Tk;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.Dl;
      ConstraintLayout layoutTwo = ViewBindings.findChildViewById(rootView, id);
      if (layoutTwo == null) {
        break missingId;
      }

      // The cast runs only after all nine lookups succeed, so a root of the wrong type fails with
      // ClassCastException only when no child is missing.
      return new LayoutShoppingLiveViewerLiveUserActionPortraitBinding((ConstraintLayout) rootView,
          imageOne, imageTwo, imageThree, imageFour, imageFive, layoutOne, textView, animationView,
          layoutTwo);
    }
    // id still holds the value assigned just before the break, which is the lookup that returned
    // null. getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
