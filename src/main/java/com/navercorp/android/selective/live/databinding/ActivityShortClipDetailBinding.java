/*
 * Wraps the activity_short_clip_detail layout, giving typed access to its fragment_layout
 * FrameLayout and to the root ConstraintLayout, which is exposed twice: through getRoot and
 * through rootLayout. Inflation goes through bind, which looks up the one child by id and fails
 * with a NullPointerException naming the id when it is absent.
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

public final class ActivityShortClipDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentLayout;

  @NonNull
  public final ConstraintLayout rootLayout;

  private ActivityShortClipDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentLayout,
      @NonNull ConstraintLayout rootLayout) {
    this.rootView = rootView;
    this.fragmentLayout = fragmentLayout;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShortClipDetailBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShortClipDetailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing parent with attachToRoot false keeps parent-derived layout params without attaching;
    // attaching is done explicitly below.
    View root = inflater.inflate(R.layout.activity_short_clip_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShortClipDetailBinding bind(@NonNull View rootView) {
    // The id of the last lookup is kept so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.fragment_layout;
      FrameLayout fragmentLayout = ViewBindings.findChildViewById(rootView, id);
      if (fragmentLayout == null) {
        break missingId;
      }

      // rootLayout is the root view itself, so no lookup can fail here; the cast needs the
      // layout's root to be a ConstraintLayout.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      return new ActivityShortClipDetailBinding((ConstraintLayout) rootView, fragmentLayout, rootLayout);
    }
    // Reached only through the break, so id still holds R.id.fragment_layout, the only lookup in
    // this method.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
