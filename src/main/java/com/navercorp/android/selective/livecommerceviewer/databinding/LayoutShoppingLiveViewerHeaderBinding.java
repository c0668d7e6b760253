/*
 * Binds a header layout whose ConstraintLayout root holds an embedded portrait-header view and one
 * ViewStub. inflate builds the tree and defers to bind. bind finds the embedded child, wraps it
 * with LayoutShoppingLiveViewerHeaderPortraitBinding.bind, then finds the stub, and throws a
 * NullPointerException naming the first id not found.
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

public final class LayoutShoppingLiveViewerHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Comes from the child under R.id.t8, bound by the portrait binding, so its twelve children are
   * all guaranteed present once this holder exists.
   */
  @NonNull
  public final LayoutShoppingLiveViewerHeaderPortraitBinding portraitBinding;

  @NonNull
  public final ViewStub stub;

  private LayoutShoppingLiveViewerHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutShoppingLiveViewerHeaderPortraitBinding portraitBinding,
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
  public static LayoutShoppingLiveViewerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.B1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerHeaderBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.t8;
      View portraitBinding = ViewBindings.findChildViewById(rootView, id);
      if (portraitBinding == null) {
        break missingId;
      }
      // A missing view inside the portrait layout throws from this nested call, naming that inner
      // id, before the stub here is ever checked.
      LayoutShoppingLiveViewerHeaderPortraitBinding binding_portraitBinding = LayoutShoppingLiveViewerHeaderPortraitBinding.bind(portraitBinding);

      id = R.id.Il;
      ViewStub stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerHeaderBinding((ConstraintLayout) rootView,
          binding_portraitBinding, stub);
    }
    // Example: with the portrait child present but no stub, id was last set to R.id.Il, so that
    // resource name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
