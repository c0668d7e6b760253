/*
 * Binds the view_cam_layout layout, a ConstraintLayout root with four guide-line views that are
 * typed only as View, to final fields. inflate creates the layout and passes the root to bind.
 * bind finds all four guide lines by ID before casting the root and building the binding. A
 * missing guide line produces a NullPointerException that names its ID.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewCamLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so bind does no type narrowing for the guide lines.
   */
  @NonNull
  public final View horizontalCenterGuideLine;

  @NonNull
  public final View rotationHorizontalGuideLine;

  @NonNull
  public final View rotationVerticalGuideLine;

  @NonNull
  public final View verticalCenterGuideLine;

  private ViewCamLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View horizontalCenterGuideLine,
      @NonNull View rotationHorizontalGuideLine,
      @NonNull View rotationVerticalGuideLine,
      @NonNull View verticalCenterGuideLine) {
    this.rootView = rootView;
    this.horizontalCenterGuideLine = horizontalCenterGuideLine;
    this.rotationHorizontalGuideLine = rotationHorizontalGuideLine;
    this.rotationVerticalGuideLine = rotationVerticalGuideLine;
    this.verticalCenterGuideLine = verticalCenterGuideLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCamLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflate with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCamLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root because attachToRoot is false. Adding it to a non-null parent
    // happens next, only when asked.
    View root = inflater.inflate(R.layout.view_cam_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCamLayoutBinding bind(@NonNull View rootView) {
    // Remembers the ID of the current lookup so that the failure path can report it.
    int id;
    // The lookups run in order and break on the first null. If the two center guide lines are
    // found but rotation_vertical_guide_line is missing, that ID is the one named.
    missingId: {
      id = R.id.horizontal_center_guide_line;
      View horizontalCenterGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (horizontalCenterGuideLine == null) {
        break missingId;
      }

      id = R.id.rotation_horizontal_guide_line;
      View rotationHorizontalGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (rotationHorizontalGuideLine == null) {
        break missingId;
      }

      id = R.id.rotation_vertical_guide_line;
      View rotationVerticalGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (rotationVerticalGuideLine == null) {
        break missingId;
      }

      id = R.id.vertical_center_guide_line;
      View verticalCenterGuideLine = ViewBindings.findChildViewById(rootView, id);
      if (verticalCenterGuideLine == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup has passed. A root that is not a
      // ConstraintLayout therefore throws ClassCastException only once all four children exist.
      return new ViewCamLayoutBinding((ConstraintLayout) rootView, horizontalCenterGuideLine,
          rotationHorizontalGuideLine, rotationVerticalGuideLine, verticalCenterGuideLine);
    }
    // Reached solely by a break; the resource name replaces the raw integer in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
