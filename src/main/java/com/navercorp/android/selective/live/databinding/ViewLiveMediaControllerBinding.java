/*
 * Binds view_live_media_controller, whose ConstraintLayout root holds an included port-controller
 * layout that is wrapped in its own binding. bind finds the included child by id and hands it to
 * ViewLiveMediaControllerPortBinding.bind. A successful result therefore carries validated
 * references for both levels of the tree.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewLiveMediaControllerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout viewMediaControllerLayout;

  @NonNull
  public final ViewLiveMediaControllerPortBinding viewMediaControllerThumbnailPort;

  @NonNull
  public static ViewLiveMediaControllerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLiveMediaControllerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_live_media_controller, parent, false);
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

  private ViewLiveMediaControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout viewMediaControllerLayout,
      @NonNull ViewLiveMediaControllerPortBinding viewMediaControllerThumbnailPort) {
    this.rootView = rootView;
    this.viewMediaControllerLayout = viewMediaControllerLayout;
    this.viewMediaControllerThumbnailPort = viewMediaControllerThumbnailPort;
  }

  @NonNull
  public static ViewLiveMediaControllerBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out and is reported by its resource name.
    int id;
    missingId: {
      // The root doubles as viewMediaControllerLayout, so this field and getRoot() are one object;
      // a non-ConstraintLayout root throws ClassCastException here.
      ConstraintLayout viewMediaControllerLayout = (ConstraintLayout) rootView;

      id = R.id.view_media_controller_thumbnail_port;
      View viewMediaControllerThumbnailPort = ViewBindings.findChildViewById(rootView, id);
      if (viewMediaControllerThumbnailPort == null) {
        break missingId;
      }
      // If a view is missing inside the included layout, the nested bind throws its own
      // NullPointerException naming that inner id, and it propagates from here unchanged. A child
      // that is not a ConstraintLayout fails that bind's cast.
      ViewLiveMediaControllerPortBinding binding_viewMediaControllerThumbnailPort = ViewLiveMediaControllerPortBinding.bind(viewMediaControllerThumbnailPort);

      return new ViewLiveMediaControllerBinding((ConstraintLayout) rootView,
          viewMediaControllerLayout, binding_viewMediaControllerThumbnailPort);
    }
    // This is reached only when the included child itself is absent, since it is the only lookup
    // in this method.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
