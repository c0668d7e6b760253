/*
 * Binds the view_animated_gif_resizable_layout layout, a FrameLayout root holding two image
 * buttons and two nested frames, to typed fields. inflate creates the layout and calls bind. bind
 * finds each child by ID and reports the first missing one through a NullPointerException. The
 * root is stored twice, as the private rootView and as the public mainLayout.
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

public final class ViewAnimatedGifResizableLayoutBinding implements ViewBinding {
  /**
   * Same instance as mainLayout; getRoot returns it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeIcon;

  @NonNull
  public final ImageButton fitFullsizeButton;

  /**
   * Taken from the root in bind without an ID lookup, so its ID is never checked.
   */
  @NonNull
  public final FrameLayout mainLayout;

  @NonNull
  public final FrameLayout resizableFrame;

  @NonNull
  public final FrameLayout resizableFrameContainer;

  private ViewAnimatedGifResizableLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton closeIcon, @NonNull ImageButton fitFullsizeButton,
      @NonNull FrameLayout mainLayout, @NonNull FrameLayout resizableFrame,
      @NonNull FrameLayout resizableFrameContainer) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.fitFullsizeButton = fitFullsizeButton;
    this.mainLayout = mainLayout;
    this.resizableFrame = resizableFrame;
    this.resizableFrameContainer = resizableFrameContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAnimatedGifResizableLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, leaving the root detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAnimatedGifResizableLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the return value as the inflated root. Attaching happens below only on request,
    // and then requires a non-null parent.
    View root = inflater.inflate(R.layout.view_animated_gif_resizable_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAnimatedGifResizableLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup so that a failed lookup leaves the offending ID here for the message.
    int id;
    // The four lookups run in order, and the first null breaks out. For example, if closeIcon is
    // found but fitFullsizeButton is not, fitFullsizeButton is the ID reported.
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

      // Cast instead of a lookup; a root that is not a FrameLayout throws ClassCastException at
      // this point.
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

      return new ViewAnimatedGifResizableLayoutBinding((FrameLayout) rootView, closeIcon,
          fitFullsizeButton, mainLayout, resizableFrame, resizableFrameContainer);
    }
    // Runs only after a break; converts the failed ID to its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
