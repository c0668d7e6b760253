/*
 * Holds typed references to the two child views of layout R.layout.R2, a ConstraintLayout and a
 * text view under a ConstraintLayout root. inflate and inflateAndAttach create the tree and pass
 * its root to bind. bind looks up buttonLayout and then labelText, and throws NullPointerException
 * naming the first ID it cannot find.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerSoundOnButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout buttonLayout;

  @NonNull
  public final AppCompatTextView labelText;

  private LayoutShoppingLiveViewerSoundOnButtonBinding(
      @NonNull ConstraintLayout root,
      @NonNull ConstraintLayout buttonLayout,
      @NonNull AppCompatTextView labelText) {
    this.root = root;
    this.buttonLayout = buttonLayout;
    this.labelText = labelText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerSoundOnButtonBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must not be null; the root is added to it only after
   * inflation, so the returned binding still wraps the layout root.
   */
  @NonNull
  public static LayoutShoppingLiveViewerSoundOnButtonBinding inflateAndAttach(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    final View root = inflater.inflate(R.layout.R2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerSoundOnButtonBinding bind(
      @NonNull View rootView) {
    int id;
    // id is updated before each lookup so that after a break it holds the missing ID; with
    // buttonLayout absent the message names R.id.P1 and labelText is never searched.
    missingId: {
      id = R.id.P1;
      ConstraintLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.rj;
      AppCompatTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new LayoutShoppingLiveViewerSoundOnButtonBinding((ConstraintLayout) rootView,
          buttonLayout, labelText);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
