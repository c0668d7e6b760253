/*
 * Binds the fragment_short_clip_list_container layout, whose ConstraintLayout root holds one
 * FrameLayout exposed as layoutFragment. inflate builds the tree and passes it to bind, which
 * checks for that single child and returns an instance, or throws if it is absent.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentShortClipListContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout layoutFragment;

  private FragmentShortClipListContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout layoutFragment) {
    this.rootView = rootView;
    this.layoutFragment = layoutFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShortClipListContainerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShortClipListContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies layout params for the root only. Attaching is left to the attachToParent
    // check below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_short_clip_list_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShortClipListContainerBinding bind(@NonNull View rootView) {
    // With only one required view, no labeled block is needed: the single lookup either succeeds
    // or throws at once, naming layout_fragment.
    int id = R.id.layout_fragment;
    FrameLayout layoutFragment = ViewBindings.findChildViewById(rootView, id);
    if (layoutFragment == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a ConstraintLayout, or this cast throws ClassCastException.
    return new FragmentShortClipListContainerBinding((ConstraintLayout) rootView, layoutFragment);
  }
}
