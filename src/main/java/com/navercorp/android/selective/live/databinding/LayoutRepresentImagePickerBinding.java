/*
 * Binds the represent image picker layout, a LinearLayout root with three TextViews named for
 * camera, delete and gallery. inflate expands layout_represent_image_picker and calls bind, which
 * casts the root and finds each TextView by id. layoutRepresentImagePicker and the private root
 * are the same object, which getRoot returns.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutRepresentImagePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutRepresentImagePicker;

  @NonNull
  public final TextView tvCamera;

  @NonNull
  public final TextView tvDelete;

  @NonNull
  public final TextView tvGallery;

  private LayoutRepresentImagePickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutRepresentImagePicker, @NonNull TextView tvCamera,
      @NonNull TextView tvDelete, @NonNull TextView tvGallery) {
    this.rootView = rootView;
    this.layoutRepresentImagePicker = layoutRepresentImagePicker;
    this.tvCamera = tvCamera;
    this.tvDelete = tvDelete;
    this.tvGallery = tvGallery;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRepresentImagePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRepresentImagePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params; passing false makes the inflater return the
    // layout root rather than the parent, which is what bind expects.
    View root = inflater.inflate(R.layout.layout_represent_image_picker, parent, false);
    // This branch dereferences parent, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRepresentImagePickerBinding bind(@NonNull View rootView) {
    // Casting first means a root that is not a LinearLayout throws ClassCastException before any
    // TextView lookup.
    LinearLayout layoutRepresentImagePicker = (LinearLayout) rootView;

    int id;
    // id is assigned before each search, so on a break it names the first absent TextView. For a
    // layout lacking tv_delete the message carries the resource name of tv_delete, and tv_gallery
    // is never searched.
    missingId: {
      id = R.id.tv_camera;
      TextView tvCamera = ViewBindings.findChildViewById(rootView, id);
      if (tvCamera == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = ViewBindings.findChildViewById(rootView, id);
      if (tvDelete == null) {
        break missingId;
      }

      id = R.id.tv_gallery;
      TextView tvGallery = ViewBindings.findChildViewById(rootView, id);
      if (tvGallery == null) {
        break missingId;
      }

      return new LayoutRepresentImagePickerBinding((LinearLayout) rootView,
          layoutRepresentImagePicker, tvCamera, tvDelete, tvGallery);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
