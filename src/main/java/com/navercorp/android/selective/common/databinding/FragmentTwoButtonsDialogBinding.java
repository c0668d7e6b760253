/*
 * Holds typed references to the views of the two-button dialog layout: a FrameLayout root with a
 * ConstraintLayout button area, two dividers and six text views. inflate creates the layout and
 * passes its root to bind. bind looks up all nine children in a fixed order and either returns a
 * holder with every reference set or throws naming the first absent id.
 */
package com.navercorp.android.selective.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.navercorp.android.selective.common.R;

public final class FragmentTwoButtonsDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout layoutBtn;

  @NonNull
  public final TextView tvCancel;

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
  public final View viewBtnDivider;

  @NonNull
  public final View viewDivider;

  private FragmentTwoButtonsDialogBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout layoutBtn, @NonNull TextView tvCancel, @NonNull TextView tvMessage,
      @NonNull TextView tvMessageOnly, @NonNull TextView tvOk, @NonNull TextView tvSubMessage,
      @NonNull TextView tvTitle, @NonNull View viewBtnDivider, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.layoutBtn = layoutBtn;
    this.tvCancel = tvCancel;
    this.tvMessage = tvMessage;
    this.tvMessageOnly = tvMessageOnly;
    this.tvOk = tvOk;
    this.tvSubMessage = tvSubMessage;
    this.tvTitle = tvTitle;
    this.viewBtnDivider = viewBtnDivider;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTwoButtonsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is returned detached; with no parent, the root's
    // own layout attributes are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTwoButtonsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; attaching happens by addView, which needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_two_buttons_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTwoButtonsDialogBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block collects all views before constructing. Breaking out skips the constructor
    // and lands on the error path, with id still set to the failed lookup.
    missingId: {
      id = R.id.layout_btn;
      // findChildViewById returns the type the variable declares, so a view of another type under
      // this id throws ClassCastException at this assignment.
      ConstraintLayout layoutBtn = ViewBindings.findChildViewById(rootView, id);
      if (layoutBtn == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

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

      // Example: if every view through tv_title exists but view_btn_divider does not, id holds
      // R.id.view_btn_divider and the message names it; view_divider is never searched.
      id = R.id.view_btn_divider;
      View viewBtnDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewBtnDivider == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      return new FragmentTwoButtonsDialogBinding((FrameLayout) rootView, layoutBtn, tvCancel,
          tvMessage, tvMessageOnly, tvOk, tvSubMessage, tvTitle, viewBtnDivider, viewDivider);
    }
    // Reports only the first absent view, resolved to its resource name, as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
