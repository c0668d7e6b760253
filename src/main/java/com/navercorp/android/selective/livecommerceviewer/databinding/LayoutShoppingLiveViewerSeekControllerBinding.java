/*
 * Binds a playback seek controller layout: a play control button, three images, a seek bar, a
 * title, progress and total time texts, and a stub for an overlay. inflate creates the tree and
 * passes it to bind. bind looks up nine children in a fixed order and builds the binding only if
 * each one exists; otherwise it throws a NullPointerException naming the first absent id. The
 * custom seek bar and time text views are held by their own types, so callers can use their
 * members without casts.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomPlayControlButton;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomProgressPlayTimeTextView;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomSeekBar;
import com.navercorp.android.selective.livecommerceviewer.prismplayer.ui.ShoppingLiveCustomTotalPlayTimeTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerSeekControllerBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. It must be a ConstraintLayout because bind
   * casts to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShoppingLiveCustomPlayControlButton playButton;

  @NonNull
  public final AppCompatImageView imageLeft;

  @NonNull
  public final AppCompatImageView imageCenter;

  @NonNull
  public final AppCompatImageView imageRight;

  @NonNull
  public final ShoppingLiveCustomSeekBar seekBar;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final ShoppingLiveCustomProgressPlayTimeTextView progressTimeText;

  @NonNull
  public final ShoppingLiveCustomTotalPlayTimeTextView totalTimeText;

  /**
   * Holds the stub itself. ViewStub.inflate replaces the stub in the tree with the inflated layout
   * and returns that layout, so this field keeps pointing at the detached stub, and a second
   * inflate call on it throws IllegalStateException.
   */
  @NonNull
  public final ViewStub overlayStub;

  /**
   * Called from bind alone, once every lookup has succeeded, so no field is ever null.
   */
  private LayoutShoppingLiveViewerSeekControllerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShoppingLiveCustomPlayControlButton playButton,
      @NonNull AppCompatImageView imageLeft, @NonNull AppCompatImageView imageCenter,
      @NonNull AppCompatImageView imageRight, @NonNull ShoppingLiveCustomSeekBar seekBar,
      @NonNull AppCompatTextView titleText,
      @NonNull ShoppingLiveCustomProgressPlayTimeTextView progressTimeText,
      @NonNull ShoppingLiveCustomTotalPlayTimeTextView totalTimeText,
      @NonNull ViewStub overlayStub) {
    this.rootView = rootView;
    this.playButton = playButton;
    this.imageLeft = imageLeft;
    this.imageCenter = imageCenter;
    this.imageRight = imageRight;
    this.seekBar = seekBar;
    this.titleText = titleText;
    this.progressTimeText = progressTimeText;
    this.totalTimeText = totalTimeText;
    this.overlayStub = overlayStub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the caller must add getRoot() to a container
   * later.
   */
  @NonNull
  public static LayoutShoppingLiveViewerSeekControllerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attach is always false in the inflater call, and addView is done here instead, so a non-null
   * parent still supplies matching layout params. attachToParent set to true with a null parent
   * fails at addView.
   */
  @NonNull
  public static LayoutShoppingLiveViewerSeekControllerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.F2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding follows attachment, so the lookups run on the final tree.
    return bind(root);
  }

  /**
   * Works on any view tree whose children carry these nine ids, whether it came from inflate or
   * elsewhere.
   */
  @NonNull
  public static LayoutShoppingLiveViewerSeekControllerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // The id local is set before each lookup, so after a break it still holds the failing id. If
    // the seek bar is missing, the four earlier lookups succeed, the message names the seek bar
    // id, and the title, time and stub lookups never run.
    missingId: {
      id = R.id.y4;
      ShoppingLiveCustomPlayControlButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.M5;
      AppCompatImageView imageLeft = ViewBindings.findChildViewById(rootView, id);
      if (imageLeft == null) {
        break missingId;
      }

      id = R.id.Y6;
      AppCompatImageView imageCenter = ViewBindings.findChildViewById(rootView, id);
      if (imageCenter == null) {
        break missingId;
      }

      id = R.id.Z6;
      AppCompatImageView imageRight = ViewBindings.findChildViewById(rootView, id);
      if (imageRight == null) {
        break missingId;
      }

      id = R.id.Vd;
      ShoppingLiveCustomSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.ni;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.yi;
      ShoppingLiveCustomProgressPlayTimeTextView progressTimeText = ViewBindings.findChildViewById(rootView, id);
      if (progressTimeText == null) {
        break missingId;
      }

      id = R.id.Kj;
      ShoppingLiveCustomTotalPlayTimeTextView totalTimeText = ViewBindings.findChildViewById(rootView, id);
      if (totalTimeText == null) {
        break missingId;
      }

      id = R.id.Jl;
      ViewStub overlayStub = ViewBindings.findChildViewById(rootView, id);
      if (overlayStub == null) {
        break missingId;
      }

      // Every one of the nine lookups returned non-null to get here.
      return new LayoutShoppingLiveViewerSeekControllerBinding((ConstraintLayout) rootView,
          playButton, imageLeft, imageCenter, imageRight, seekBar, titleText, progressTimeText,
          totalTimeText, overlayStub);
    }
    // The numeric id is turned into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
