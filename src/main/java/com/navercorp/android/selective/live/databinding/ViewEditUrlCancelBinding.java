/*
 * Wraps the view_edit_url_cancel layout, whose ConstraintLayout root holds a cancel text view, a
 * remove-URL image and a URL edit field, and exposes each child as a final field. Both inflate
 * overloads lead into bind, which looks up each child by id and builds the instance through the
 * private constructor. A binding therefore either holds non-null references to all three children
 * or is never created.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewEditUrlCancelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnRemoveUrl;

  @NonNull
  public final EditText etUrl;

  @NonNull
  public static ViewEditUrlCancelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes have no container to build layout
    // params from, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEditUrlCancelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it, and attaching is
    // done separately below. When attachToParent is true the parent must be non-null, or addView
    // throws NullPointerException.
    View root = inflater.inflate(R.layout.view_edit_url_cancel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  private ViewEditUrlCancelBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCancel, @NonNull ImageView btnRemoveUrl,
      @NonNull EditText etUrl) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnRemoveUrl = btnRemoveUrl;
    this.etUrl = etUrl;
  }

  @NonNull
  public static ViewEditUrlCancelBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      // The lookup searches rootView's descendants. A view with this id but of another class
      // throws ClassCastException at this assignment, not the missing-view message below.
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_remove_url;
      ImageView btnRemoveUrl = ViewBindings.findChildViewById(rootView, id);
      if (btnRemoveUrl == null) {
        break missingId;
      }

      id = R.id.et_url;
      EditText etUrl = ViewBindings.findChildViewById(rootView, id);
      if (etUrl == null) {
        break missingId;
      }

      return new ViewEditUrlCancelBinding((ConstraintLayout) rootView, btnCancel, btnRemoveUrl,
          etUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
