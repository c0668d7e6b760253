/*
 * Holds typed references to the views of the one-button dialog layout. inflate creates the layout
 * and hands it to bind, which finds each required child by id and builds the holder, or throws
 * naming the first id it could not find. The root must be a FrameLayout, and all six child
 * references are required.
 */
package com.navercorp.android.selective.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.android.selective.common.R;

public final class FragmentOneButtonsDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvMessageOnly;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvSubMessage;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewDivider;

  private FragmentOneButtonsDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvMessage, @NonNull TextView tvMessageOnly, @NonNull TextView tvOk,
      @NonNull TextView tvSubMessage, @NonNull TextView tvTitle, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.tvMessage = tvMessage;
    this.tvMessageOnly = tvMessageOnly;
    this.tvOk = tvOk;
    this.tvSubMessage = tvSubMessage;
    this.tvTitle = tvTitle;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOneButtonsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOneButtonsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the parent supply layout params, while
    // attaching is done below by addView. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_one_buttons_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOneButtonsDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so on any break id names the view that was
    // missing. For example, it is R.id.tv_ok when tv_message and tv_message_only exist but tv_ok
    // does not; later views are never looked up.
    missingId: {
      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_message_only;
      TextView tvMessageOnly = ViewBindings.findChildViewById(rootView, id);
      if (tvMessageOnly == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_sub_message;
      TextView tvSubMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSubMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root view is not a FrameLayout.
      return new FragmentOneButtonsDialogBinding((FrameLayout) rootView, tvMessage, tvMessageOnly,
          tvOk, tvSubMessage, tvTitle, viewDivider);
    }
    // getResourceName turns the int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
