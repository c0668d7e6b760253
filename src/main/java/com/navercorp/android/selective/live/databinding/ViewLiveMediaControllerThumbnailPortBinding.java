/*
 * Binds view_live_media_controller_thumbnail_port: a ConstraintLayout root carrying a seek-thumb
 * layout, a thumbnail view and three text views for start time, end time and thumb progress. It
 * can be created on its own through inflate. The port controller binding also builds one by
 * calling bind on its included child. bind therefore works on any root it is handed, as long as
 * that root is a ConstraintLayout with the five required descendants.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller.MediaControllerSeekThumbLayout;
import com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller.MediaControllerSeekThumbnailView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewLiveMediaControllerThumbnailPortBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, since bind assigns the root to both.
   */
  @NonNull
  public final ConstraintLayout layoutLiveMediaControllerThumbnailPort;

  @NonNull
  public final MediaControllerSeekThumbLayout mediaControllerSeekThumbLayout;

  @NonNull
  public final MediaControllerSeekThumbnailView mediaControllerSeekThumbnailView;

  @NonNull
  public final TextView textViewEndTime;

  @NonNull
  public final TextView textViewStartTime;

  @NonNull
  public final TextView thumbProgressView;

  @NonNull
  public static ViewLiveMediaControllerThumbnailPortBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no container to build layout params from,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLiveMediaControllerThumbnailPortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here, and attaching happens below.
    // attachToParent true with a null parent throws NullPointerException from addView.
    View root = inflater.inflate(R.layout.view_live_media_controller_thumbnail_port, parent, false);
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

  private ViewLiveMediaControllerThumbnailPortBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout layoutLiveMediaControllerThumbnailPort,
      @NonNull MediaControllerSeekThumbLayout mediaControllerSeekThumbLayout,
      @NonNull MediaControllerSeekThumbnailView mediaControllerSeekThumbnailView,
      @NonNull TextView textViewEndTime,
      @NonNull TextView textViewStartTime,
      @NonNull TextView thumbProgressView) {
    this.rootView = rootView;
    this.layoutLiveMediaControllerThumbnailPort = layoutLiveMediaControllerThumbnailPort;
    this.mediaControllerSeekThumbLayout = mediaControllerSeekThumbLayout;
    this.mediaControllerSeekThumbnailView = mediaControllerSeekThumbnailView;
    this.textViewEndTime = textViewEndTime;
    this.textViewStartTime = textViewStartTime;
    this.thumbProgressView = thumbProgressView;
  }

  @NonNull
  public static ViewLiveMediaControllerThumbnailPortBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out and is reported by its resource name.
    int id;
    missingId: {
      // The cast happens before any lookup. A root of another class, including an included child
      // passed in by a parent binding, fails with ClassCastException before any child is searched.
      ConstraintLayout layoutLiveMediaControllerThumbnailPort = (ConstraintLayout) rootView;

      id = R.id.mediaControllerSeekThumbLayout;
      // Each lookup searches the root's descendants; a match of the wrong class throws
      // ClassCastException at this assignment rather than taking the missing-view path.
      MediaControllerSeekThumbLayout mediaControllerSeekThumbLayout = ViewBindings.findChildViewById(rootView, id);
      if (mediaControllerSeekThumbLayout == null) {
        break missingId;
      }

      id = R.id.mediaControllerSeekThumbnailView;
      MediaControllerSeekThumbnailView mediaControllerSeekThumbnailView = ViewBindings.findChildViewById(rootView, id);
      if (mediaControllerSeekThumbnailView == null) {
        break missingId;
      }

      id = R.id.textViewEndTime;
      TextView textViewEndTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewEndTime == null) {
        break missingId;
      }

      id = R.id.textViewStartTime;
      TextView textViewStartTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewStartTime == null) {
        break missingId;
      }

      id = R.id.thumbProgressView;
      TextView thumbProgressView = ViewBindings.findChildViewById(rootView, id);
      if (thumbProgressView == null) {
        break missingId;
      }

      return new ViewLiveMediaControllerThumbnailPortBinding((ConstraintLayout) rootView,
          layoutLiveMediaControllerThumbnailPort, mediaControllerSeekThumbLayout,
          mediaControllerSeekThumbnailView, textViewEndTime, textViewStartTime, thumbProgressView);
    }
    // With every view but textViewStartTime present, id was last set to textViewStartTime's id.
    // getResourceName then yields that entry in package:type/entry form, which ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
