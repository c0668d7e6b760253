/*
 * Binds the popup layout R.layout.b2 to typed view references. inflate builds the view tree and
 * passes its root to bind. bind looks up eight child views by ID in a fixed order and stores them,
 * together with the root, in final fields that never change afterwards. If any lookup comes back
 * null, bind stops at that ID and throws with the ID's resource name, so a layout that lacks a
 * required view fails when it is bound rather than later when a field is read.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerRecommendPopupBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts the root to ConstraintLayout, so a
   * root of any other type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final AppCompatTextView closeText;

  @NonNull
  public final AppCompatTextView confirmText;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final View dimmedBackground;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final View viewBottomBorder;

  private LayoutShoppingLiveViewerRecommendPopupBinding(@NonNull
      ConstraintLayout rootView, @NonNull RecyclerView recyclerView,
      @NonNull AppCompatTextView closeText,
      @NonNull AppCompatTextView confirmText,
      @NonNull ConstraintLayout container,
      @NonNull View dimmedBackground,
      @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView subtitleText, @NonNull View viewBottomBorder) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.closeText = closeText;
    this.confirmText = confirmText;
    this.container = container;
    this.dimmedBackground = dimmedBackground;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.viewBottomBorder = viewBottomBorder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutShoppingLiveViewerRecommendPopupBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRecommendPopupBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is passed only so the root can receive its layout params, and attachToRoot is
    // false; attaching happens in the next step and only on request, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.b2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerRecommendPopupBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup break out while id still holds the ID that failed.
    // For example, if container (R.id.G1) is found but R.id.hd is absent, the loop stops there and
    // the message names R.id.hd.
    missingId: {
      id = R.id.G1;
      // ViewBindings.findChildViewById searches the root's children and their descendants, not the
      // root itself, and returns null when nothing matches.
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.hd;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.Mg;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.Ji;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.xj;
      AppCompatTextView closeText = ViewBindings.findChildViewById(rootView, id);
      if (closeText == null) {
        break missingId;
      }

      id = R.id.Hj;
      AppCompatTextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.kk;
      View dimmedBackground = ViewBindings.findChildViewById(rootView, id);
      if (dimmedBackground == null) {
        break missingId;
      }

      id = R.id.viewBottomBorder;
      View viewBottomBorder = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomBorder == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the argument order must follow the
      // constructor's parameter list, not the order of the lookups.
      return new LayoutShoppingLiveViewerRecommendPopupBinding((ConstraintLayout) rootView,
          recyclerView, closeText, confirmText, container, dimmedBackground, titleText,
          subtitleText, viewBottomBorder);
    }
    // getResourceName turns the numeric ID into its readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
