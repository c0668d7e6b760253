/*
 * Gives typed access to the views of the resizable video layout. These are three ImageButtons
 * (close, fit to full size, play/pause), two FrameLayouts found by id (resizableFrame and
 * resizableFrameContainer), and the FrameLayout root, which is exposed both through getRoot and as
 * mainLayout. Both inflate overloads create the tree and pass it to bind. bind looks the children
 * up one at a time and either returns a binding with all of them or throws, naming the first
 * absent id.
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

public final class ViewVideoResizableLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton closeIcon;

  @NonNull
  public final ImageButton fitFullsizeButton;

  /**
   * Same object as rootView: it is set from the cast root, not from an id lookup.
   */
  @NonNull
  public final FrameLayout mainLayout;

  @NonNull
  public final ImageButton playPauseButton;

  @NonNull
  public final FrameLayout resizableFrame;

  @NonNull
  public final FrameLayout resizableFrameContainer;

  private ViewVideoResizableLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull ImageButton closeIcon,
      @NonNull ImageButton fitFullsizeButton,
      @NonNull FrameLayout mainLayout,
      @NonNull ImageButton playPauseButton,
      @NonNull FrameLayout resizableFrame,
      @NonNull FrameLayout resizableFrameContainer) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.fitFullsizeButton = fitFullsizeButton;
    this.mainLayout = mainLayout;
    this.playPauseButton = playPauseButton;
    this.resizableFrame = resizableFrame;
    this.resizableFrameContainer = resizableFrameContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVideoResizableLayoutBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-built LayoutParams and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVideoResizableLayoutBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used only to build LayoutParams, and attaching is left to addView below. A
    // null parent combined with attachToParent set to true throws NullPointerException there.
    View root = inflater.inflate(R.layout.view_video_resizable_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVideoResizableLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in field order. If both closeIcon and playPauseButton are absent, the message
      // names closeIcon, because its check comes first.
      id = R.id.closeIcon;
      // findChildViewById is generic, so the ImageButton type is inferred at this assignment. A
      // view of another type under this id throws ClassCastException here, not the missing-view
      // message.
      ImageButton closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.fitFullsizeButton;
      ImageButton fitFullsizeButton = ViewBindings.findChildViewById(rootView, id);
      if (fitFullsizeButton == null) {
        break missingId;
      }

      // The root cast happens after the first two buttons are found. A root that is not a
      // FrameLayout fails here, before the remaining ids are checked.
      FrameLayout mainLayout = (FrameLayout) rootView;

      id = R.id.playPauseButton;
      ImageButton playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.resizableFrame;
      FrameLayout resizableFrame = ViewBindings.findChildViewById(rootView, id);
      if (resizableFrame == null) {
        break missingId;
      }

      id = R.id.resizableFrameContainer;
      FrameLayout resizableFrameContainer =
          (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (resizableFrameContainer == null) {
        break missingId;
      }

      return new ViewVideoResizableLayoutBinding((FrameLayout) rootView, closeIcon,
          fitFullsizeButton, mainLayout, playPauseButton, resizableFrame, resizableFrameContainer);
    }
    // Resolves the id left by the last assignment before the break into a readable package:id/name
    // string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
