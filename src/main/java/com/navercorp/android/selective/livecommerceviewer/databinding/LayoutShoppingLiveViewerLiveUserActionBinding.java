/*
 * Binds a ConstraintLayout root holding one included sub-layout and one ViewStub. bind finds the
 * view under R.id.B9 and immediately passes it to
 * LayoutShoppingLiveViewerLiveUserActionPortraitBinding.bind, then finds the stub under R.id.Xl.
 * LayoutShoppingLiveViewerLiveBinding.bind runs this bind on its R.id.A9 child.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.android.selective.livecommerceviewer.R;

public final class LayoutShoppingLiveViewerLiveUserActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Created during bind rather than on first access, so its own lookups have already run when this
   * object exists.
   */
  @NonNull
  public final LayoutShoppingLiveViewerLiveUserActionPortraitBinding shoppingLiveUserActionPortraitBinding;

  /**
   * Reference to the stub itself. After inflation the stub is removed from its parent, so the
   * inflated view must be taken from the return value of ViewStub.inflate.
   */
  @NonNull
  public final ViewStub viewStub;

  private LayoutShoppingLiveViewerLiveUserActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutShoppingLiveViewerLiveUserActionPortraitBinding shoppingLiveUserActionPortraitBinding,
      @NonNull ViewStub viewStub) {
    this.rootView = rootView;
    this.shoppingLiveUserActionPortraitBinding = shoppingLiveUserActionPortraitBinding;
    this.viewStub = viewStub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveUserActionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveUserActionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies LayoutParams here. Attaching happens next and needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.I1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerLiveUserActionBinding bind(@NonNull View rootView) {
    // Breaking out of the block reports the id of the first missing view.
    int id;
    missingId: {
      id = R.id.B9;
      View shoppingLiveUserActionPortraitBinding = ViewBindings.findChildViewById(rootView, id);
      if (shoppingLiveUserActionPortraitBinding == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates unchanged, skipping the R.id.Xl lookup and
      // the missing-id message below.
      LayoutShoppingLiveViewerLiveUserActionPortraitBinding binding_shoppingLiveUserActionPortraitBinding = LayoutShoppingLiveViewerLiveUserActionPortraitBinding.bind(shoppingLiveUserActionPortraitBinding);

      id = R.id.Xl;
      ViewStub viewStub = ViewBindings.findChildViewById(rootView, id);
      if (viewStub == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerLiveUserActionBinding((ConstraintLayout) rootView,
          binding_shoppingLiveUserActionPortraitBinding, viewStub);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
