/*
 * Binds a portrait shadow layout made of a container, a spacer and four plain View children named
 * for top, bottom, start and end. Inflation feeds the view tree into bind, which finds the six
 * children in a fixed order. It builds the binding only when every one exists; otherwise it throws
 * a NullPointerException with the name of the first missing id. The child ids match the landscape
 * shadow binding, and only the inflated layout differs.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerShadowPortraitBinding implements ViewBinding {
  /**
   * Private root exposed by getRoot. It has to be a ConstraintLayout because bind casts to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout shadowContainer;

  @NonNull
  public final Space spacer;

  @NonNull
  public final View shadowTop;

  @NonNull
  public final View shadowBottom;

  @NonNull
  public final View shadowStart;

  @NonNull
  public final View shadowEnd;

  /**
   * Reached only from bind once every lookup has succeeded, so the fields are never null.
   */
  private LayoutShoppingLiveViewerShadowPortraitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout shadowContainer, @NonNull Space spacer, @NonNull View shadowTop,
      @NonNull View shadowBottom, @NonNull View shadowStart, @NonNull View shadowEnd) {
    this.rootView = rootView;
    this.shadowContainer = shadowContainer;
    this.spacer = spacer;
    this.shadowTop = shadowTop;
    this.shadowBottom = shadowBottom;
    this.shadowStart = shadowStart;
    this.shadowEnd = shadowEnd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and no attachment, leaving the caller to place getRoot() in a container.
   */
  @NonNull
  public static LayoutShoppingLiveViewerShadowPortraitBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only guides layout params during inflation. The root is added to it only when
   * attachToParent is true, which then requires parent to be non-null.
   */
  @NonNull
  public static LayoutShoppingLiveViewerShadowPortraitBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.H2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerShadowPortraitBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // Each id is written before its lookup so the break reports the right one. With shadowStart
    // missing, four lookups pass and shadowEnd is never checked.
    missingId: {
      id = R.id.V7;
      ConstraintLayout shadowContainer = ViewBindings.findChildViewById(rootView, id);
      if (shadowContainer == null) {
        break missingId;
      }

      id = R.id.Fe;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = R.id.ok;
      View shadowTop = ViewBindings.findChildViewById(rootView, id);
      if (shadowTop == null) {
        break missingId;
      }

      id = R.id.al;
      View shadowBottom = ViewBindings.findChildViewById(rootView, id);
      if (shadowBottom == null) {
        break missingId;
      }

      id = R.id.bl;
      View shadowStart = ViewBindings.findChildViewById(rootView, id);
      if (shadowStart == null) {
        break missingId;
      }

      id = R.id.em;
      View shadowEnd = ViewBindings.findChildViewById(rootView, id);
      if (shadowEnd == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerShadowPortraitBinding((ConstraintLayout) rootView,
          shadowContainer, spacer, shadowTop, shadowBottom, shadowStart, shadowEnd);
    }
    // The numeric id becomes a resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
