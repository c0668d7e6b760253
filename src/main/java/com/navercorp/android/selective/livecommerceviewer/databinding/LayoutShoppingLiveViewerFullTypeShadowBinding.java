/*
 * Wraps a layout whose root is a ConstraintLayout and exposes three required children: a nested
 * shadow-portrait binding, an overlay view and a ViewStub. Both inflate overloads end in bind.
 * bind resolves each child by id in a fixed order and builds a holder whose fields never change.
 * Every public field is therefore non-null once an instance exists, and a failed lookup ends in a
 * NullPointerException naming the first absent id.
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

public final class LayoutShoppingLiveViewerFullTypeShadowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Built by passing the child found under R.id.de to the nested binding's own bind, so that
   * layout's required views are checked as well.
   */
  @NonNull
  public final LayoutShoppingLiveViewerShadowPortraitBinding shadowPortraitBinding;

  @NonNull
  public final View overlay;

  /**
   * A ViewStub removes itself from its parent when inflated, so after that this field refers to a
   * view no longer in the hierarchy.
   */
  @NonNull
  public final ViewStub stub;

  private LayoutShoppingLiveViewerFullTypeShadowBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutShoppingLiveViewerShadowPortraitBinding shadowPortraitBinding,
      @NonNull View overlay, @NonNull ViewStub stub) {
    this.rootView = rootView;
    this.shadowPortraitBinding = shadowPortraitBinding;
    this.overlay = overlay;
    this.stub = stub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerFullTypeShadowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerFullTypeShadowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view by hand keeps the inflated layout as the returned root
    // rather than the parent. A true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.A1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerFullTypeShadowBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.de;
      View shadowPortraitBinding = ViewBindings.findChildViewById(rootView, id);
      if (shadowPortraitBinding == null) {
        break missingId;
      }
      // The nested bind runs before overlay and stub are looked up, so a view missing inside the
      // nested layout is reported ahead of a missing overlay or stub here.
      LayoutShoppingLiveViewerShadowPortraitBinding binding_shadowPortraitBinding = LayoutShoppingLiveViewerShadowPortraitBinding.bind(shadowPortraitBinding);

      id = R.id.xl;
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      id = R.id.Ul;
      ViewStub stub = ViewBindings.findChildViewById(rootView, id);
      if (stub == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException instead of the missing-view error.
      return new LayoutShoppingLiveViewerFullTypeShadowBinding((ConstraintLayout) rootView,
          binding_shadowPortraitBinding, overlay, stub);
    }
    // id still holds the value assigned just before the failed lookup, so this reports that view
    // and not any later one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
