/*
 * Binds the progress view holder layout: a FrameLayout root and one required LottieAnimationView
 * found by id. inflate creates the layout, optionally adds it to a parent, and returns bind's
 * result.
 */
package com.navercorp.android.selective.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.navercorp.android.selective.common.R;

public final class LayoutProgressViewholderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView viewLoading;

  private LayoutProgressViewholderBinding(@NonNull FrameLayout rootView,
      @NonNull LottieAnimationView viewLoading) {
    this.rootView = rootView;
    this.viewLoading = viewLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutProgressViewholderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProgressViewholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; addView below does it, and throws NullPointerException if parent
    // is null while attachToParent is true.
    View root = inflater.inflate(R.layout.layout_progress_viewholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProgressViewholderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.view_loading;
      // If the loading view is absent, id already holds R.id.view_loading, and the code after the
      // block throws with its resource name.
      LottieAnimationView viewLoading = ViewBindings.findChildViewById(rootView, id);
      if (viewLoading == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException.
      return new LayoutProgressViewholderBinding((FrameLayout) rootView, viewLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
