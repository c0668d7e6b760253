/*
 * Holds typed references to the record cell's views so the picker does not look them up again.
 * inflate() creates the layout and hands it to bind(), which finds each child by id and fails at
 * once when one is absent. The constructor is private, so every instance comes from bind() with
 * both views present.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the viewholder_record_shortclip_item layout (the media picker's record cell): a FrameLayout
 * root holding the camera_preview PreviewView and the iv_camera button. Written for live/ui's media
 * picker, which uses it.
 */
public final class ViewholderRecordShortclipItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PreviewView cameraPreview;

  @NonNull
  public final ImageView ivCamera;

  private ViewholderRecordShortclipItemBinding(@NonNull FrameLayout rootView,
      @NonNull PreviewView cameraPreview, @NonNull ImageView ivCamera) {
    this.rootView = rootView;
    this.cameraPreview = cameraPreview;
    this.ivCamera = ivCamera;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderRecordShortclipItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderRecordShortclipItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout params while
    // avoiding a double add; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.viewholder_record_shortclip_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderRecordShortclipItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id naming the view that was not found; only a
    // complete set reaches the constructor.
    missingId: {
      id = R.id.camera_preview;
      PreviewView cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.iv_camera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }

      // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
      return new ViewholderRecordShortclipItemBinding((FrameLayout) rootView, cameraPreview,
          ivCamera);
    }
    // getResourceName turns the numeric id into a readable name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
