/*
 * Wraps the activity_live_bridge layout, whose root FrameLayout is also exposed as layoutFragment,
 * so both fields hold the same view. The inflate overloads hand the inflated root to bind, which
 * needs no child lookups.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityLiveBridgeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout layoutFragment;

  private ActivityLiveBridgeBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutFragment) {
    this.rootView = rootView;
    this.layoutFragment = layoutFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveBridgeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveBridgeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; the root is added to it below only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_live_bridge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLiveBridgeBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is needed because the field is the root itself; a root that is not a FrameLayout
    // fails this cast with ClassCastException.
    FrameLayout layoutFragment = (FrameLayout) rootView;

    return new ActivityLiveBridgeBinding((FrameLayout) rootView, layoutFragment);
  }
}
