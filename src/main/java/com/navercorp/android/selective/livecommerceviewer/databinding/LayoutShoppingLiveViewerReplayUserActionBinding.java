/*
 * Binds R.layout.f2, a ConstraintLayout that holds an included portrait layout and a ViewStub.
 * inflate creates the tree and calls bind. bind first finds the include by ID and wraps it with
 * that layout's own binding class, then finds the stub. The first ID that is missing stops the
 * process with a NullPointerException naming that resource.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerReplayUserActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding made from the view under R.id.B9, not the raw view; any exception from its
   * bind propagates out of this class's bind.
   */
  @NonNull
  public final LayoutShoppingLiveViewerReplayUserActionPortraitBinding portraitBinding;

  /**
   * A placeholder found at bind time; once inflated through ViewStub.inflate, it is removed from
   * its parent and this reference is left outside the tree.
   */
  @NonNull
  public final ViewStub stub;

  private LayoutShoppingLiveViewerReplayUserActionBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull LayoutShoppingLiveViewerReplayUserActionPortraitBinding portraitBinding,
      @NonNull ViewStub stub) {
    this.rootView = rootView;
    this.portraitBinding = portraitBinding;
    this.stub = stub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerReplayUserActionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerReplayUserActionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; with attachToParent true,
    // the parent must be non-null for addView.
    View root = inflater.inflate(R.layout.f2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerReplayUserActionBinding bind(
      @NonNull View rootView) {
    int id;
    // id is updated before each lookup so that a break leaves it naming the view that was not
    // found; the include is checked before the stub.
    missingId: {
      id = R.id.B9;
      View portraitBinding = ViewBindings.findChildViewById(rootView, id);
      if (portraitBinding == null) {
        break missingId;
      }
      // The nested bind runs before the stub lookup, so a failure inside the included layout ends
      // bind before R.id.Xl is checked.
      LayoutShoppingLiveViewerReplayUserActionPortraitBinding binding_portraitBinding = LayoutShoppingLiveViewerReplayUserActionPortraitBinding.bind(portraitBinding);

      id = R.id.Xl;
      ViewStub stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new LayoutShoppingLiveViewerReplayUserActionBinding((ConstraintLayout) rootView,
          binding_portraitBinding, stub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
