/*
 * Gives typed access to the child views of the dialog_live_precaution layout, so callers need not
 * look them up by hand. Both inflate overloads build the layout and pass its root to bind. bind
 * finds each required child by ID in a fixed order, then either builds the binding or throws an
 * exception naming the first view it could not find. The private constructor sets every field
 * once, and the fields never change afterwards.
 */
package com.navercorp.android.selective.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogLivePrecautionBinding implements ViewBinding {
  /**
   * The layout's top-level view, reachable only through getRoot. bind casts the view it receives
   * to ConstraintLayout, so any other root type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View menuBorder;

  @NonNull
  public final View titleBorder;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView descText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView precautionText;

  @NonNull
  public final TextView titleText;

  private DialogLivePrecautionBinding(@NonNull ConstraintLayout rootView,
      @NonNull View menuBorder, @NonNull View titleBorder, @NonNull TextView cancelText,
      @NonNull TextView confirmText, @NonNull TextView descText, @NonNull TextView messageText,
      @NonNull TextView precautionText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.menuBorder = menuBorder;
    this.titleBorder = titleBorder;
    this.cancelText = cancelText;
    this.confirmText = confirmText;
    this.descText = descText;
    this.messageText = messageText;
    this.precautionText = precautionText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLivePrecautionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params for the root's XML layout
    // attributes, and the view is left unattached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLivePrecautionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. The parent only supplies layout params, and attaching is
    // done by the step below so that bind works on the inflated root itself.
    View root = inflater.inflate(R.layout.dialog_live_precaution, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLivePrecautionBinding bind(@NonNull View rootView) {
    // Each ID is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks out of this labelled block and skips the return. The code after the
    // block therefore runs only when a view is missing, with id still set to the ID that failed.
    // For example, if tv_confirm and tv_title are both absent, the search stops at tv_confirm and
    // only that name is reported.
    missingId: {
      id = R.id.border_menu;
      View menuBorder = ViewBindings.findChildViewById(rootView, id);
      if (menuBorder == null) {
        break missingId;
      }

      id = R.id.border_title;
      View titleBorder = ViewBindings.findChildViewById(rootView, id);
      if (titleBorder == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tv_precaution;
      TextView precautionText = ViewBindings.findChildViewById(rootView, id);
      if (precautionText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only after all eight lookups return non-null views.
      return new DialogLivePrecautionBinding((ConstraintLayout) rootView, menuBorder, titleBorder,
          cancelText, confirmText, descText, messageText, precautionText, titleText);
    }
    // getResourceName turns the numeric ID into its full resource name, so the message names the
    // layout ID rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
