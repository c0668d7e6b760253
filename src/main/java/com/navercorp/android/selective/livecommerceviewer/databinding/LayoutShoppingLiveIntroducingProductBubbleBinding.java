/*
 * Binds the introducing-product bubble layout, a ConstraintLayout root with an image, an inner
 * ConstraintLayout, a text view and a Lottie animation view. inflate creates the tree from layout
 * d1 and passes it to bind. bind finds the four children by id and returns a binding holding all
 * of them, or throws NullPointerException with the resource name of the first missing one. Callers
 * reach the children through the public final fields and the root through getRoot.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveIntroducingProductBubbleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AppCompatImageView imageView;

  @NonNull
  public final AppCompatTextView textView;

  private LayoutShoppingLiveIntroducingProductBubbleBinding(
      @NonNull ConstraintLayout root,
      @NonNull LottieAnimationView animationView,
      @NonNull ConstraintLayout container,
      @NonNull AppCompatImageView imageView,
      @NonNull AppCompatTextView textView) {
    this.root = root;
    this.animationView = animationView;
    this.container = container;
    this.imageView = imageView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveIntroducingProductBubbleBinding inflate(
      @NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no layout params from a
    // parent and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveIntroducingProductBubbleBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.d1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveIntroducingProductBubbleBinding bind(
      @NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each step records its id before the lookup, so a break leaves id set to the absent child.
    // For example, x6 and Y7 present with zh absent ends with id holding zh, and Vk is never
    // looked up.
    missingId: {
      id = R.id.x6;
      AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.Y7;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.zh;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.Vk;
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      // Casting to ConstraintLayout matches the type of root; a root view of a different type
      // throws ClassCastException.
      return new LayoutShoppingLiveIntroducingProductBubbleBinding((ConstraintLayout) rootView,
          animationView, container, imageView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
