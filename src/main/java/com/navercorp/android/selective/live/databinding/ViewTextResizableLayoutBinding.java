/*
 * Wraps the resizable text overlay layout, whose root is a FrameLayout, and keeps direct
 * references to its ProjectableAnimatedTextView child, its close button, its resizable
 * ConstraintLayout frame and the view with id view_text_resizable_layout. Callers either inflate
 * the layout through one of the two inflate overloads, which both end in bind, or hand an already
 * inflated tree straight to bind. bind resolves each child in a fixed order and stops at the first
 * one it cannot find. Because of that, a built instance always has every public field set.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.overlay.core.text.ProjectableAnimatedTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewTextResizableLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ProjectableAnimatedTextView genericViewChild;

  @NonNull
  public final ImageButton ivClose;

  @NonNull
  public final FrameLayout mainLayout;

  @NonNull
  public final ConstraintLayout resizableFrame;

  @NonNull
  public final View viewTextResizableLayout;

  private ViewTextResizableLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ProjectableAnimatedTextView genericViewChild,
      @NonNull ImageButton ivClose, @NonNull FrameLayout mainLayout,
      @NonNull ConstraintLayout resizableFrame,
      @NonNull View viewTextResizableLayout) {
    this.rootView = rootView;
    this.genericViewChild = genericViewChild;
    this.ivClose = ivClose;
    this.mainLayout = mainLayout;
    this.resizableFrame = resizableFrame;
    this.viewTextResizableLayout = viewTextResizableLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTextResizableLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams, and the view
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTextResizableLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing the parent with attach set to false lets the parent build the root's LayoutParams,
    // while the add happens in the next step. parent must be non-null when attachToParent is true,
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_text_resizable_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTextResizableLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.generic_view_child;
      ProjectableAnimatedTextView genericViewChild =
          (ProjectableAnimatedTextView) ViewBindings.findChildViewById(rootView, id);
      if (genericViewChild == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageButton ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // This cast runs before the remaining lookups, so a root that is not a FrameLayout fails
      // here with ClassCastException rather than with the missing-view message.
      FrameLayout mainLayout = (FrameLayout) rootView;

      id = R.id.resizableFrame;
      ConstraintLayout resizableFrame =
          (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (resizableFrame == null) {
        break missingId;
      }

      id = R.id.view_text_resizable_layout;
      View viewTextResizableLayout = ViewBindings.findChildViewById(rootView, id);
      if (viewTextResizableLayout == null) {
        break missingId;
      }

      return new ViewTextResizableLayoutBinding((FrameLayout) rootView, genericViewChild, ivClose,
          mainLayout, resizableFrame, viewTextResizableLayout);
    }
    // getResourceName returns the full package:type/entry name, so a missing close button yields a
    // message ending in id/iv_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
