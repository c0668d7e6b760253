/*
 * Binds a text-input layout whose FrameLayout root holds an EditText field and a TextView label.
 * The inflate overloads share one path: inflate detached, optionally attach, then bind. bind
 * checks the field before the label and throws naming the first id it cannot find.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutDialogCommonInsertTextFieldShoppingLiveViewerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText textField;

  @NonNull
  public final TextView textLabel;

  private LayoutDialogCommonInsertTextFieldShoppingLiveViewerBinding(
      @NonNull FrameLayout rootView,
      @NonNull EditText textField,
      @NonNull TextView textLabel) {
    this.rootView = rootView;
    this.textField = textField;
    this.textLabel = textLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDialogCommonInsertTextFieldShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDialogCommonInsertTextFieldShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches, so the returned root is always this layout's FrameLayout. The
    // manual addView that follows requires a non-null parent.
    View root = inflater.inflate(R.layout.C0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDialogCommonInsertTextFieldShoppingLiveViewerBinding bind(
      @NonNull View rootView) {
    int id;
    // The text field is checked first. If only the label is missing, id has moved on to the
    // label's id, and that id is what the error names.
    missingId: {
      id = R.id.p3;
      EditText textField = ViewBindings.findChildViewById(rootView, id);
      if (textField == null) {
        break missingId;
      }

      id = R.id.Nj;
      TextView textLabel = ViewBindings.findChildViewById(rootView, id);
      if (textLabel == null) {
        break missingId;
      }

      // This line is reached only when both children were found. The cast requires a FrameLayout
      // root.
      return new LayoutDialogCommonInsertTextFieldShoppingLiveViewerBinding((FrameLayout) rootView,
          textField, textLabel);
    }
    // getResourceName turns the id that failed into its package-qualified name, so the exception
    // tells which view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
