/*
 * Binds a small layout with a FrameLayout root and a single ImageView child used as the dialog
 * icon. Callers get an instance either from inflate, which inflates detached and optionally adds
 * the root to a parent, or from bind on an existing view. With only one child, bind either returns
 * a full binding or throws naming that child's id.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutDialogCommonDialogIconShoppingLiveViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView dialogIcon;

  private LayoutDialogCommonDialogIconShoppingLiveViewerBinding(
      @NonNull FrameLayout rootView,
      @NonNull ImageView dialogIcon) {
    this.rootView = rootView;
    this.dialogIcon = dialogIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogCommonDialogIconShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogCommonDialogIconShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false here so the inflater returns the new root itself. The optional addView
    // below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.v0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogCommonDialogIconShoppingLiveViewerBinding bind(
      @NonNull View rootView) {
    int id;
    // Only one id is checked, so any break here means the icon is absent. The message then names
    // that icon id.
    missingId: {
      id = R.id.v5;
      ImageView dialogIcon = ViewBindings.findChildViewById(rootView, id);
      if (dialogIcon == null) {
        break missingId;
      }

      return new LayoutDialogCommonDialogIconShoppingLiveViewerBinding((FrameLayout) rootView,
          dialogIcon);
    }
    // getResourceName turns the numeric id back into its package-qualified resource name so the
    // error shows a readable name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
