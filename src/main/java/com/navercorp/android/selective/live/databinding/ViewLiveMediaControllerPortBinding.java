/*
 * Binds view_live_media_controller_port: a ConstraintLayout root holding two seek bars, title and
 * artist text, volume, delete and image buttons, three views typed only as View, and an included
 * thumbnail layout. bind looks up fifteen children in a fixed order and wraps the included
 * thumbnail child in its own binding. It then passes everything to the private constructor. The
 * first failed lookup ends the search and is the only one reported. Callers reach the children
 * through public final fields that are set once in the constructor.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller.BindingSeekBar;
import com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller.MediaControllerLayout;
import com.navercorp.android.selective.live.ui.live.overlay.view.mediacontroller.MediaControllerSeekBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewLiveMediaControllerPortBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BindingSeekBar bindingSeekBar;

  @NonNull
  public final ImageView defaultView;

  @NonNull
  public final ImageButton deleteButton;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final ConstraintLayout layoutLiveMediaControllerPort;

  @NonNull
  public final ConstraintLayout mainController;

  @NonNull
  public final MediaControllerLayout mediaControllerSub;

  /**
   * Typed as plain View, so the lookup accepts any view class under this id; callers must cast to
   * use anything beyond View methods.
   */
  @NonNull
  public final View micTextView;

  /**
   * Also typed as plain View, with the same consequence as micTextView.
   */
  @NonNull
  public final View movieTextView;

  @NonNull
  public final MediaControllerSeekBar seekBar;

  @NonNull
  public final TextView textViewArtist;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Plain View as well; any class with this id is accepted.
   */
  @NonNull
  public final View view3;

  /**
   * Holds the binding built from the included thumbnail child, not the child view itself; that
   * binding's getRoot() returns the child.
   */
  @NonNull
  public final ViewLiveMediaControllerThumbnailPortBinding viewMediaControllerThumbnail;

  @NonNull
  public final ImageButton volumeButton;

  @NonNull
  public final ImageButton volumeCloseButton;

  @NonNull
  public static ViewLiveMediaControllerPortBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLiveMediaControllerPortBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation stays detached so bind sees the bare root; attachToParent true requires a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.view_live_media_controller_port, parent, false);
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

  private ViewLiveMediaControllerPortBinding(@NonNull ConstraintLayout rootView,
      @NonNull BindingSeekBar bindingSeekBar,
      @NonNull ImageView defaultView,
      @NonNull ImageButton deleteButton,
      @NonNull ImageButton imageButton,
      @NonNull ConstraintLayout layoutLiveMediaControllerPort,
      @NonNull ConstraintLayout mainController,
      @NonNull MediaControllerLayout mediaControllerSub,
      @NonNull View micTextView, @NonNull View movieTextView,
      @NonNull MediaControllerSeekBar seekBar,
      @NonNull TextView textViewArtist,
      @NonNull TextView textViewTitle, @NonNull View view3,
      @NonNull ViewLiveMediaControllerThumbnailPortBinding viewMediaControllerThumbnail,
      @NonNull ImageButton volumeButton,
      @NonNull ImageButton volumeCloseButton) {
    this.rootView = rootView;
    this.bindingSeekBar = bindingSeekBar;
    this.defaultView = defaultView;
    this.deleteButton = deleteButton;
    this.imageButton = imageButton;
    this.layoutLiveMediaControllerPort = layoutLiveMediaControllerPort;
    this.mainController = mainController;
    this.mediaControllerSub = mediaControllerSub;
    this.micTextView = micTextView;
    this.movieTextView = movieTextView;
    this.seekBar = seekBar;
    this.textViewArtist = textViewArtist;
    this.textViewTitle = textViewTitle;
    this.view3 = view3;
    this.viewMediaControllerThumbnail = viewMediaControllerThumbnail;
    this.volumeButton = volumeButton;
    this.volumeCloseButton = volumeCloseButton;
  }

  @NonNull
  public static ViewLiveMediaControllerPortBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out and is reported by its resource name.
    int id;
    missingId: {
      id = R.id.bindingSeekBar;
      // The generic lookup infers BindingSeekBar from the assignment, so a view with this id of
      // another class throws ClassCastException instead of reaching the missing-view path.
      BindingSeekBar bindingSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (bindingSeekBar == null) {
        break missingId;
      }

      id = R.id.default_view;
      ImageView defaultView = ViewBindings.findChildViewById(rootView, id);
      if (defaultView == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      ImageButton deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      // The root is reused as layoutLiveMediaControllerPort. Because the cast sits mid-sequence, a
      // root of another type throws ClassCastException only after the four lookups above succeed.
      ConstraintLayout layoutLiveMediaControllerPort = (ConstraintLayout) rootView;

      id = R.id.mainController;
      ConstraintLayout mainController = ViewBindings.findChildViewById(rootView, id);
      if (mainController == null) {
        break missingId;
      }

      id = R.id.mediaControllerSub;
      MediaControllerLayout mediaControllerSub = ViewBindings.findChildViewById(rootView, id);
      if (mediaControllerSub == null) {
        break missingId;
      }

      id = R.id.micTextView;
      View micTextView = ViewBindings.findChildViewById(rootView, id);
      if (micTextView == null) {
        break missingId;
      }

      id = R.id.movieTextView;
      View movieTextView = ViewBindings.findChildViewById(rootView, id);
      if (movieTextView == null) {
        break missingId;
      }

      id = R.id.seekBar;
      MediaControllerSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.textViewArtist;
      TextView textViewArtist = ViewBindings.findChildViewById(rootView, id);
      if (textViewArtist == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      id = R.id.view_media_controller_thumbnail;
      View viewMediaControllerThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (viewMediaControllerThumbnail == null) {
        break missingId;
      }
      // The nested bind runs before volumeButton is checked. A view missing inside the thumbnail
      // layout is therefore reported ahead of a missing volumeButton or volumeCloseButton.
      ViewLiveMediaControllerThumbnailPortBinding binding_viewMediaControllerThumbnail = ViewLiveMediaControllerThumbnailPortBinding.bind(viewMediaControllerThumbnail);

      id = R.id.volumeButton;
      ImageButton volumeButton = ViewBindings.findChildViewById(rootView, id);
      if (volumeButton == null) {
        break missingId;
      }

      id = R.id.volumeCloseButton;
      ImageButton volumeCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (volumeCloseButton == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter list. Several arguments share a type
      // (ImageButton, View, TextView, ConstraintLayout), so a swap would still compile and bind
      // the wrong view.
      return new ViewLiveMediaControllerPortBinding((ConstraintLayout) rootView, bindingSeekBar,
          defaultView, deleteButton, imageButton, layoutLiveMediaControllerPort, mainController,
          mediaControllerSub, micTextView, movieTextView, seekBar, textViewArtist, textViewTitle,
          view3, binding_viewMediaControllerThumbnail, volumeButton, volumeCloseButton);
    }
    // Checks run in source order. If both deleteButton and seekBar are absent, the block breaks at
    // deleteButton, the third lookup, and only that name is reported; seekBar is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
