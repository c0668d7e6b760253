/*
 * Binds the modal bottom-sheet layout to typed fields so callers skip repeated view lookups. Both
 * inflate overloads inflate the layout and pass its root to bind, which casts the root, finds the
 * two required children and builds the binding. bind can also be called directly on a view that
 * was inflated elsewhere. If a required child is missing, a NullPointerException names the first
 * id that was not found.
 */
package com.navercorp.android.selective.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.android.selective.R;

public final class LayoutSelectiveLiveViewerModalDesignBottomSheetDialogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FrameLayout designBottomSheet;

  @NonNull
  public final View touchOutside;

  private LayoutSelectiveLiveViewerModalDesignBottomSheetDialogBinding(
      @NonNull CoordinatorLayout rootView, @NonNull CoordinatorLayout coordinator,
      @NonNull FrameLayout designBottomSheet, @NonNull View touchOutside) {
    this.root = rootView;
    this.coordinator = coordinator;
    this.designBottomSheet = designBottomSheet;
    this.touchOutside = touchOutside;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutSelectiveLiveViewerModalDesignBottomSheetDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSelectiveLiveViewerModalDesignBottomSheetDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater builds layout params for the
    // root without adding it. Attaching is done by hand below. When attachToParent is true, parent
    // must be non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_selective_live_viewer_modal_design_bottom_sheet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSelectiveLiveViewerModalDesignBottomSheetDialogBinding bind(
      @NonNull View rootView) {
    // Throws ClassCastException if rootView is not a CoordinatorLayout.
    CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

    // Leaving this block means a required child view was not found; id holds its resource id.
    int id;
    missingId: {
      // The ids are checked in this order. If both children are missing, the error names
      // design_bottom_sheet. If only touch_outside is missing, the error names touch_outside.
      id = R.id.design_bottom_sheet;
      FrameLayout designBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (designBottomSheet == null) {
        break missingId;
      }

      id = R.id.touch_outside;
      View touchOutside = ViewBindings.findChildViewById(rootView, id);
      if (touchOutside == null) {
        break missingId;
      }

      return new LayoutSelectiveLiveViewerModalDesignBottomSheetDialogBinding((CoordinatorLayout) rootView,
          coordinator, designBottomSheet, touchOutside);
    }
    // id still holds the resource id of the lookup that failed, so its resource name tells the
    // caller which view the layout lacked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
