/*
 * Binds view_live_pip_container, whose root is a LivePIPContainerView holding one SurfaceView.
 * bind casts the root, finds the surface by id and stores both. layoutLiveCameraContainer and
 * getRoot() return the same object.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.LivePIPContainerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewLivePipContainerBinding implements ViewBinding {
  @NonNull
  private final LivePIPContainerView rootView;

  @NonNull
  public final LivePIPContainerView layoutLiveCameraContainer;

  @NonNull
  public final SurfaceView surfaceView;

  @NonNull
  public static ViewLivePipContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes have no container to build layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLivePipContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added by hand afterward; attachToParent true with a null
    // parent throws from addView.
    View root = inflater.inflate(R.layout.view_live_pip_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public LivePIPContainerView getRoot() {
    return rootView;
  }

  private ViewLivePipContainerBinding(@NonNull LivePIPContainerView rootView,
      @NonNull LivePIPContainerView layoutLiveCameraContainer,
      @NonNull SurfaceView surfaceView) {
    this.rootView = rootView;
    this.layoutLiveCameraContainer = layoutLiveCameraContainer;
    this.surfaceView = surfaceView;
  }

  @NonNull
  public static ViewLivePipContainerBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out and is reported by its resource name.
    int id;
    missingId: {
      // Casting first means a root of any other class throws ClassCastException before the surface
      // lookup, never the missing-view message.
      LivePIPContainerView layoutLiveCameraContainer = (LivePIPContainerView) rootView;

      id = R.id.surfaceView;
      // This is the only required child. If it is absent, id still holds R.id.surfaceView, so the
      // message names it.
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      return new ViewLivePipContainerBinding((LivePIPContainerView) rootView,
          layoutLiveCameraContainer, surfaceView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
