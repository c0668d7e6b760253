/*
 * Binds the view_image_resizable_layout tree to typed final fields: a FrameLayout root holding two
 * image buttons and two nested frames. inflate delegates to bind, which checks the children in a
 * fixed order. bind either returns a fully populated instance or throws, naming the first absent
 * id.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewImageResizableLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeIcon;

  @NonNull
  public final ImageButton fitFullsizeButton;

  @NonNull
  public final FrameLayout mainLayout;

  @NonNull
  public final FrameLayout resizableFrame;

  @NonNull
  public final FrameLayout resizableFrameContainer;

  @NonNull
  public static ViewImageResizableLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImageResizableLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the root detached even when attachToParent is true, so bind runs on the bare root.
    // With attachToParent true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.view_image_resizable_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is the one place where child lookups and the missing-view check happen, so inflated and
    // externally supplied roots are validated the same way.
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  private ViewImageResizableLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton closeIcon,
      @NonNull ImageButton fitFullsizeButton,
      @NonNull FrameLayout mainLayout,
      @NonNull FrameLayout resizableFrame,
      @NonNull FrameLayout resizableFrameContainer) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.fitFullsizeButton = fitFullsizeButton;
    this.mainLayout = mainLayout;
    this.resizableFrame = resizableFrame;
    this.resizableFrameContainer = resizableFrameContainer;
  }

  @NonNull
  public static ViewImageResizableLayoutBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.closeIcon;
      ImageButton closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.fitFullsizeButton;
      ImageButton fitFullsizeButton = ViewBindings.findChildViewById(rootView, id);
      if (fitFullsizeButton == null) {
        break missingId;
      }

      // mainLayout is the root itself, not a looked-up child, so mainLayout and getRoot() return
      // the same object. The cast runs before resizableFrame is checked, so a root of another type
      // fails with ClassCastException rather than the missing-view message.
      FrameLayout mainLayout = (FrameLayout) rootView;

      id = R.id.resizableFrame;
      FrameLayout resizableFrame = ViewBindings.findChildViewById(rootView, id);
      if (resizableFrame == null) {
        break missingId;
      }

      id = R.id.resizableFrameContainer;
      FrameLayout resizableFrameContainer = ViewBindings.findChildViewById(rootView, id);
      if (resizableFrameContainer == null) {
        break missingId;
      }

      return new ViewImageResizableLayoutBinding((FrameLayout) rootView, closeIcon,
          fitFullsizeButton, mainLayout, resizableFrame, resizableFrameContainer);
    }
    // id still holds the last id tried. For example, with closeIcon present and fitFullsizeButton
    // absent, the block breaks after the second lookup and the message names fitFullsizeButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
