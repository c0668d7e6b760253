/*
 * Binds an option-row layout (J4), resolving ten child views under a ConstraintLayout root into
 * final fields. inflate produces the tree and passes it to bind, which looks up each child by id
 * in declaration order and either constructs the binding or throws. The object holds only these
 * references, and getRoot hands back the root that bind was given.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ViewholderShoppingLiveViewerChannelTapOptionBinding implements ViewBinding {
  /**
   * Comes from casting bind's argument, so the layout root must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout optionLayout;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatImageView arrowImage;

  @NonNull
  public final AppCompatImageView checkImage;

  @NonNull
  public final AppCompatTextView titleText;

  @NonNull
  public final AppCompatTextView subtitleText;

  @NonNull
  public final AppCompatTextView countText;

  @NonNull
  public final AppCompatTextView priceText;

  /**
   * The two filter fields are plain TextView and accept any TextView subclass. The other text
   * fields require AppCompatTextView and fail with ClassCastException on a plain TextView.
   */
  @NonNull
  public final TextView tvFilterLive;

  @NonNull
  public final TextView tvFilterShortClip;

  private ViewholderShoppingLiveViewerChannelTapOptionBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout optionLayout,
      @NonNull AppCompatImageView iconImage,
      @NonNull AppCompatImageView arrowImage,
      @NonNull AppCompatImageView checkImage,
      @NonNull AppCompatTextView titleText,
      @NonNull AppCompatTextView subtitleText,
      @NonNull AppCompatTextView countText,
      @NonNull AppCompatTextView priceText,
                                                                @NonNull TextView tvFilterLive,
                                                                @NonNull TextView tvFilterShortClip) {
    this.rootView = rootView;
    this.optionLayout = optionLayout;
    this.iconImage = iconImage;
    this.arrowImage = arrowImage;
    this.checkImage = checkImage;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.countText = countText;
    this.priceText = priceText;
    this.tvFilterLive = tvFilterLive;
    this.tvFilterShortClip = tvFilterShortClip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderShoppingLiveViewerChannelTapOptionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so it returns the root, and parent only supplies layout
   * params. Attaching is done by addView afterwards, which needs a non-null parent whenever
   * attachToParent is true.
   */
  @NonNull
  public static ViewholderShoppingLiveViewerChannelTapOptionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.J4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Because addView runs first, a failing lookup in bind leaves the root already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ViewholderShoppingLiveViewerChannelTapOptionBinding bind(
      @NonNull View rootView) {
    // Looks up every required child view; the first missing one is reported by its resource name.
    int id;
    // Each break exits with id still holding the id just tried. For instance, if H1 through Pg
    // resolve and oh does not, id equals oh at the throw, and ph, qj and the filter ids are never
    // looked up.
    missingId: {
      id = R.id.H1;
      // optionLayout is searched among the descendants of rootView, so it is an inner
      // ConstraintLayout, not the root itself.
      ConstraintLayout optionLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionLayout == null) {
        break missingId;
      }

      id = R.id.I5;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.J5;
      AppCompatImageView arrowImage = ViewBindings.findChildViewById(rootView, id);
      if (arrowImage == null) {
        break missingId;
      }

      id = R.id.e7;
      AppCompatImageView checkImage = ViewBindings.findChildViewById(rootView, id);
      if (checkImage == null) {
        break missingId;
      }

      id = R.id.Pg;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.oh;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.ph;
      AppCompatTextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.qj;
      AppCompatTextView priceText = ViewBindings.findChildViewById(rootView, id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.tvFilterLive;
      TextView tvFilterLive = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterLive == null) {
        break missingId;
      }

      id = R.id.tvFilterShortClip;
      TextView tvFilterShortClip = ViewBindings.findChildViewById(rootView, id);
      if (tvFilterShortClip == null) {
        break missingId;
      }

      // Reached only once all ten views are non-null. Most arguments are AppCompatTextView, so a
      // swapped pair would still compile; keep the constructor's order.
      return new ViewholderShoppingLiveViewerChannelTapOptionBinding((ConstraintLayout) rootView,
          optionLayout, iconImage, arrowImage, checkImage, titleText, subtitleText, countText,
          priceText,
              tvFilterLive, tvFilterShortClip);
    }
    // getResourceName expands the failing id to its full resource name, and itself throws
    // Resources.NotFoundException for an id with no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
