/*
 * Gives typed access to the ten required child views of the dialog_short_clip_precaution layout.
 * It has the same border, button, title and description views as the live precaution dialog, plus
 * two extra message text views. Both inflate overloads create the layout and defer to bind. bind
 * resolves every child by ID in order and stops at the first one that is missing. The fields are
 * final and are set only by the private constructor, which bind alone calls.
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

public final class DialogShortClipPrecautionBinding implements ViewBinding {
  /**
   * bind casts the root it is given to ConstraintLayout, so the layout's top-level element must be
   * one. getRoot exposes that root.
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

  /**
   * message2Text and message3Text are the only views this binding has beyond the live precaution
   * dialog's set. They map to tv_message2 and tv_message3, and both are required like the rest.
   */
  @NonNull
  public final TextView message2Text;

  @NonNull
  public final TextView message3Text;

  @NonNull
  public final TextView precautionText;

  @NonNull
  public final TextView titleText;

  private DialogShortClipPrecautionBinding(@NonNull ConstraintLayout rootView,
      @NonNull View menuBorder, @NonNull View titleBorder, @NonNull TextView cancelText,
      @NonNull TextView confirmText, @NonNull TextView descText, @NonNull TextView messageText,
      @NonNull TextView message2Text, @NonNull TextView message3Text,
      @NonNull TextView precautionText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.menuBorder = menuBorder;
    this.titleBorder = titleBorder;
    this.cancelText = cancelText;
    this.confirmText = confirmText;
    this.descText = descText;
    this.messageText = messageText;
    this.message2Text = message2Text;
    this.message3Text = message3Text;
    this.precautionText = precautionText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShortClipPrecautionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false. The root is inflated without parent layout params and is not
    // added to any hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShortClipPrecautionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets attachToRoot false, so it returns the layout's own root rather than
    // the parent. That root is what bind must receive.
    View root = inflater.inflate(R.layout.dialog_short_clip_precaution, parent, false);
    if (attachToParent) {
      // attachToParent set to true with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShortClipPrecautionBinding bind(@NonNull View rootView) {
    // Each ID is recorded before its lookup so a missing view can be named in the exception.
    int id;
    // A missing view ends this block through break. Control then skips the constructor call and
    // reaches the exception below, with id holding the failed ID. Because the lookups run in a
    // fixed order, only the first missing view is reported. If tv_message2 and tv_precaution were
    // both gone, the message would name only tv_message2.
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

      // The two extra message views are looked up between tv_message and tv_precaution. That keeps
      // the lookups in the same order as the constructor parameters.
      id = R.id.tv_message2;
      TextView message2Text = ViewBindings.findChildViewById(rootView, id);
      if (message2Text == null) {
        break missingId;
      }

      id = R.id.tv_message3;
      TextView message3Text = ViewBindings.findChildViewById(rootView, id);
      if (message3Text == null) {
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

      // Arguments must stay in constructor parameter order. Most of them are TextViews, so
      // swapping two would still compile but bind the wrong view to a field.
      return new DialogShortClipPrecautionBinding((ConstraintLayout) rootView, menuBorder,
          titleBorder, cancelText, confirmText, descText, messageText, message2Text, message3Text,
          precautionText, titleText);
    }
    // The numeric ID is turned into its resource name so the exception message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
