/*
 * Wraps the fragment_image_preview layout, giving typed access to a layoutMediaSelect
 * ConstraintLayout, a SizeAwareImageView named preview and a viewMediaSelect ImageView under the
 * root ConstraintLayout. The inflate overloads build the tree and call bind, which finds the three
 * children by id in that order and throws a NullPointerException naming the first one it cannot
 * find.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.mediapicker.preview.image.SizeAwareImageView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentImagePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout layoutMediaSelect;

  @NonNull
  public final SizeAwareImageView preview;

  @NonNull
  public final ImageView viewMediaSelect;

  private FragmentImagePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutMediaSelect,
      @NonNull SizeAwareImageView preview,
      @NonNull ImageView viewMediaSelect) {
    this.rootView = rootView;
    this.layoutMediaSelect = layoutMediaSelect;
    this.preview = preview;
    this.viewMediaSelect = viewMediaSelect;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentImagePreviewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentImagePreviewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false returns the inflated root itself, which bind needs; attaching, if asked,
    // is done next and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentImagePreviewBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.layout_media_select;
      ConstraintLayout layoutMediaSelect = ViewBindings.findChildViewById(rootView, id);
      if (layoutMediaSelect == null) {
        break missingId;
      }

      id = R.id.preview;
      // The result is typed by the receiving variable, so a view with this id that is not a
      // SizeAwareImageView fails with ClassCastException rather than taking the null path.
      SizeAwareImageView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.view_media_select;
      ImageView viewMediaSelect = ViewBindings.findChildViewById(rootView, id);
      if (viewMediaSelect == null) {
        break missingId;
      }

      // All three were found; the root cast expects the layout's root to be a ConstraintLayout.
      return new FragmentImagePreviewBinding((ConstraintLayout) rootView, layoutMediaSelect,
          preview, viewMediaSelect);
    }
    // id holds the last id assigned, for example R.id.preview when layout_media_select was found
    // but preview was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
