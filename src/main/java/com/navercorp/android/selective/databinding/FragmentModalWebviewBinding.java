/*
 * Binds the fragment_modal_webview layout, whose root is a CoordinatorLayout, to typed fields for
 * its fragment container and scroll handler. The inflate overloads create the layout and pass its
 * root to bind. bind finds the two child views by ID and reuses the root itself as the modal
 * parent. rootLayout and modalParentLayout therefore hold the same object.
 */
package com.navercorp.android.selective.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.navercorp.android.selective.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentModalWebviewBinding implements ViewBinding {
  /**
   * This is the same instance as modalParentLayout, and getRoot returns it.
   */
  @NonNull
  private final CoordinatorLayout rootLayout;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final CoordinatorLayout modalParentLayout;

  @NonNull
  public final ConstraintLayout scrollHandlerView;

  private FragmentModalWebviewBinding(@NonNull CoordinatorLayout rootLayout,
      @NonNull FrameLayout fragmentContainer, @NonNull CoordinatorLayout modalParentLayout,
      @NonNull ConstraintLayout scrollHandlerView) {
    this.rootLayout = rootLayout;
    this.fragmentContainer = fragmentContainer;
    this.modalParentLayout = modalParentLayout;
    this.scrollHandlerView = scrollHandlerView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentModalWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither given parent layout params nor
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModalWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that bind receives the CoordinatorLayout root and not
    // the parent. When attachToParent is true, parent must be non-null for the next step.
    View root = inflater.inflate(R.layout.fragment_modal_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModalWebviewBinding bind(@NonNull View rootView) {
    // Each ID is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // A missing fragment_layout or scroll_handler breaks out of this block to the exception below.
    // The cast of the root to CoordinatorLayout happens between the two lookups and throws
    // ClassCastException on any other root type.
    missingId: {
      id = R.id.fragment_layout;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root view itself is the modal parent layout.
      CoordinatorLayout modalParentLayout = (CoordinatorLayout) rootView;

      id = R.id.scroll_handler;
      ConstraintLayout scrollHandlerView = ViewBindings.findChildViewById(rootView, id);
      if (scrollHandlerView == null) {
        break missingId;
      }

      // The root is passed twice, once as rootLayout and once as modalParentLayout.
      return new FragmentModalWebviewBinding((CoordinatorLayout) rootView, fragmentContainer,
          modalParentLayout, scrollHandlerView);
    }
    // The failed ID, either fragment_layout or scroll_handler, is turned into its resource name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
