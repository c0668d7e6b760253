/*
 * Binds a CoordinatorLayout-rooted layout holding a FrameLayout and a plain View. The root is
 * exposed both by getRoot and as the container field. bind casts the root first and then resolves
 * the two children, failing with the id of the first one not found.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveViewerModalDesignBottomSheetDialogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * container is the same object as rootView, set from the cast in bind, so it is not a separate
   * child view.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final View overlay;

  private LayoutLiveViewerModalDesignBottomSheetDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout container, @NonNull FrameLayout frame, @NonNull View overlay) {
    this.rootView = rootView;
    this.container = container;
    this.frame = frame;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveViewerModalDesignBottomSheetDialogBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveViewerModalDesignBottomSheetDialogBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.I0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveViewerModalDesignBottomSheetDialogBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a CoordinatorLayout fails with
    // ClassCastException before any missing-id check.
    CoordinatorLayout container = (CoordinatorLayout) rootView;

    int id;
    missingId: {
      // findChildViewById looks only among descendants. The root's own id would not match here
      // even if it equalled y2.
      id = R.id.y2;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.gg;
      // overlay is typed as View, so any widget class with this id is accepted. Only its absence
      // triggers the break.
      View overlay = ViewBindings.findChildViewById(rootView, id);
      if (overlay == null) {
        break missingId;
      }

      // rootView is cast a second time for the rootView field. Both arguments end up referring to
      // the same instance as container.
      return new LayoutLiveViewerModalDesignBottomSheetDialogBinding((CoordinatorLayout) rootView,
          container, frame, overlay);
    }
    // On a miss, id holds whichever of the two lookups failed first, frame before overlay.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
