/*
 * Wraps a layout whose root is a FrameLayout holding one required TextView, and exposes that view
 * as title. Both inflate overloads end in bind. bind either returns a binding with the child
 * resolved or throws an exception that names the missing id.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutDialogCommonInsertTitleShoppingLiveViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView title;

  private LayoutDialogCommonInsertTitleShoppingLiveViewerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogCommonInsertTitleShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root keeps only
    // what its own XML gives it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogCommonInsertTitleShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so it only supplies layout params. The view is then
    // added by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.D0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogCommonInsertTitleShoppingLiveViewerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.Hj;
      // findChildViewById searches the root's descendants, not the root itself. On null, the break
      // leaves id holding this lookup's value, and the message below reports that id.
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView must really be a FrameLayout, or this cast throws ClassCastException.
      return new LayoutDialogCommonInsertTitleShoppingLiveViewerBinding((FrameLayout) rootView,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
