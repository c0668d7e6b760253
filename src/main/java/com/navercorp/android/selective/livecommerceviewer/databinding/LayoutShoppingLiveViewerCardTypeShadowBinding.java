/*
 * Wraps an inflated layout with a ConstraintLayout root and one child, shadowView, held only as a
 * plain View. Both inflate overloads turn layout q1 into a view tree and pass its root to bind.
 * bind finds the child by id and throws NullPointerException naming the id if it is absent.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerCardTypeShadowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * Typed as plain View, so only View methods are reachable through this field without a cast.
   */
  @NonNull
  public final View shadowView;

  private LayoutShoppingLiveViewerCardTypeShadowBinding(@NonNull ConstraintLayout rootView,
      @NonNull View shadowView) {
    this.root = rootView;
    this.shadowView = shadowView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardTypeShadowBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardTypeShadowBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root and uses a non-null parent only for layout
    // params; addView attaches it afterwards and needs parent to be non-null.
    View root = inflater.inflate(R.layout.q1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardTypeShadowBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so a failed lookup can be reported by name.
    int id;
    // Reaching the end of this block means the R.id.vl lookup returned null, because success
    // returns from inside it.
    missingId: {
      id = R.id.vl;
      View shadowView = ViewBindings.findChildViewById(rootView, id);
      if (shadowView == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerCardTypeShadowBinding((ConstraintLayout) rootView,
          shadowView);
    }
    // The full resource name of R.id.vl is looked up only on this failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
