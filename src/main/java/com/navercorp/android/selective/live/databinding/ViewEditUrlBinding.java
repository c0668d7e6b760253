/*
 * Binds three children of the view_edit_url layout: a cancel text view, a remove image and a URL
 * edit field. Its root is whatever view is passed to bind, not an inflated layout root. inflate
 * places the layout's content into a required parent and then binds that parent, so getRoot
 * returns the caller's own view group. A missing child leads to a NullPointerException naming its
 * ID.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewEditUrlBinding implements ViewBinding {
  /**
   * Kept as a plain View with no cast, so any view type that contains the three children can serve
   * as the root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnRemoveUrl;

  @NonNull
  public final EditText etUrl;

  private ViewEditUrlBinding(@NonNull View rootView,
      @NonNull TextView btnCancel, @NonNull ImageView btnRemoveUrl,
      @NonNull EditText etUrl) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnRemoveUrl = btnRemoveUrl;
    this.etUrl = etUrl;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The first missing ID in the order btn_cancel, btn_remove_url, et_url is the one reported.
   */
  @NonNull
  public static ViewEditUrlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_cancel;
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

      return new ViewEditUrlBinding(rootView, btnCancel, btnRemoveUrl, etUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewEditUrlBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Enforces the @NonNull contract at run time, because the layout is inflated directly into
    // parent.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this overload attaches the inflated views to parent.
    inflater.inflate(R.layout.view_edit_url, parent);
    // Binds the parent itself, so the returned binding's root is the caller's view group, which
    // now contains the inflated children.
    return bind(parent);
  }
}
