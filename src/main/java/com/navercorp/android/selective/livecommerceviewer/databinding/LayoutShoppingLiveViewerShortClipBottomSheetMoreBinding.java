/*
 * Binds the views of one inflated layout to typed fields, so callers can reach its close and share
 * icons, header and footer containers, list and four text views without repeated lookups. Callers
 * either inflate the layout resource through one of the two inflate methods, which pass the new
 * view to bind, or pass an existing view to bind directly. bind checks each required child in a
 * fixed order and builds the object only when all are present. Otherwise it throws, naming the
 * first missing id. The instance holds only final references, which never change after
 * construction.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerShortClipBottomSheetMoreBinding implements ViewBinding {
  /**
   * Top of the bound hierarchy. It is private, so it is reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout root;

  /**
   * This is not a separate child: bind fills it with the root view itself, so it and getRoot refer
   * to the same object.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView actionText;

  /**
   * The constructor is private, so instances come only from bind, after every view has been found.
   */
  private LayoutShoppingLiveViewerShortClipBottomSheetMoreBinding(
      @NonNull ConstraintLayout root, @NonNull ConstraintLayout contentLayout,
      @NonNull ImageView closeIcon, @NonNull ImageView shareIcon,
      @NonNull ConstraintLayout headerLayout,
      @NonNull ConstraintLayout footerLayout,
      @NonNull RecyclerView recyclerView, @NonNull TextView titleText,
      @NonNull TextView subtitleText, @NonNull TextView descriptionText,
      @NonNull TextView actionText) {
    this.root = root;
    this.contentLayout = contentLayout;
    this.closeIcon = closeIcon;
    this.shareIcon = shareIcon;
    this.headerLayout = headerLayout;
    this.footerLayout = footerLayout;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.descriptionText = descriptionText;
    this.actionText = actionText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerShortClipBottomSheetMoreBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is inflated against parent without being attached, so the parent can supply matching
   * layout params, and then it is added by hand. parent has to be non-null when attachToParent is
   * true.
   */
  @NonNull
  public static LayoutShoppingLiveViewerShortClipBottomSheetMoreBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.J2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerShortClipBottomSheetMoreBinding bind(
      @NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException instead of the missing-view error.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.L6;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      // If closeIcon is found but this lookup returns null, id still holds R.id.O6 when the block
      // is left, so the exception names that entry.
      id = R.id.O6;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.a9;
      ConstraintLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.d9;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.qd;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.Th;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.Oi;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.Ti;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.Ui;
      TextView actionText = ViewBindings.findChildViewById(rootView, id);
      if (actionText == null) {
        break missingId;
      }

      return new LayoutShoppingLiveViewerShortClipBottomSheetMoreBinding((ConstraintLayout) rootView,
          contentLayout, closeIcon, shareIcon, headerLayout, footerLayout, recyclerView, titleText,
          subtitleText, descriptionText, actionText);
    }
    // Reached only through a break. getResourceName turns the last assigned id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
