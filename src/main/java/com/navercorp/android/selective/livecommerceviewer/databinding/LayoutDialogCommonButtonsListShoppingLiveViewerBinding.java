/*
 * Binds a layout whose FrameLayout root contains a LinearLayout of buttons and a divider. inflate
 * always detaches the inflated root first and attaches it only on request, then hands it to bind.
 * bind searches for the two children in order and throws with the resource name of whichever id it
 * failed on.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutDialogCommonButtonsListShoppingLiveViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout buttonsList;

  @NonNull
  public final View divider;

  private LayoutDialogCommonButtonsListShoppingLiveViewerBinding(
      @NonNull FrameLayout rootView,
      @NonNull LinearLayout buttonsList,
      @NonNull View divider) {
    this.rootView = rootView;
    this.buttonsList = buttonsList;
    this.divider = divider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogCommonButtonsListShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogCommonButtonsListShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Never lets the inflater attach, so the returned view is always this layout's root. Attaching
    // with a null parent would throw on addView.
    View root = inflater.inflate(R.layout.u0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogCommonButtonsListShoppingLiveViewerBinding bind(
      @NonNull View rootView) {
    int id;
    // id is reassigned before each search, so the code after the block reports the id that failed.
    // If buttonsList is found but divider is not, the message names the divider's id.
    missingId: {
      id = R.id.V9;
      LinearLayout buttonsList = ViewBindings.findChildViewById(rootView, id);
      if (buttonsList == null) {
        break missingId;
      }

      id = R.id.cm;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new LayoutDialogCommonButtonsListShoppingLiveViewerBinding((FrameLayout) rootView,
          buttonsList, divider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
