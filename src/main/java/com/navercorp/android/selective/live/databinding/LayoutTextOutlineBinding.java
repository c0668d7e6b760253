/*
 * Binds the text outline layout: an option image, a RecyclerView, an alpha SeekBar with a TextView
 * and a plain View, all required under a ConstraintLayout root. inflate inflates the layout
 * resource and passes its root to bind. bind looks the children up in declaration order, stops at
 * the first one not found, and throws with that id's resource name. LayoutTextEditBinding builds
 * this binding from its layout_text_outline child.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutTextOutlineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivOutlineOption;

  /**
   * The same object as rootView; bind assigns it from the root, not from an id lookup.
   */
  @NonNull
  public final ConstraintLayout layoutTextOutlineView;

  @NonNull
  public final RecyclerView rcvOutline;

  @NonNull
  public final SeekBar sbTextOutlineAlpha;

  @NonNull
  public final TextView tvAlpha;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View viewEmptySeekbar;

  private LayoutTextOutlineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivOutlineOption,
      @NonNull ConstraintLayout layoutTextOutlineView,
      @NonNull RecyclerView rcvOutline,
      @NonNull SeekBar sbTextOutlineAlpha, @NonNull TextView tvAlpha,
      @NonNull View viewEmptySeekbar) {
    this.rootView = rootView;
    this.ivOutlineOption = ivOutlineOption;
    this.layoutTextOutlineView = layoutTextOutlineView;
    this.rcvOutline = rcvOutline;
    this.sbTextOutlineAlpha = sbTextOutlineAlpha;
    this.tvAlpha = tvAlpha;
    this.viewEmptySeekbar = viewEmptySeekbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTextOutlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTextOutlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives this layout's root; when attachToParent is true,
    // parent must be non-null for addView below.
    View root = inflater.inflate(R.layout.layout_text_outline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTextOutlineBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported.
    int id;
    // id always holds the id being looked up, so a break reports exactly the view that was
    // missing.
    missingId: {
      id = R.id.iv_outline_option;
      ImageView ivOutlineOption = ViewBindings.findChildViewById(rootView, id);
      if (ivOutlineOption == null) {
        break missingId;
      }

      // The cast comes after the first lookup, so a missing iv_outline_option is reported before a
      // wrong root type would surface as ClassCastException.
      ConstraintLayout layoutTextOutlineView = (ConstraintLayout) rootView;

      id = R.id.rcv_outline;
      RecyclerView rcvOutline = ViewBindings.findChildViewById(rootView, id);
      if (rcvOutline == null) {
        break missingId;
      }

      id = R.id.sb_text_outline_alpha;
      SeekBar sbTextOutlineAlpha = ViewBindings.findChildViewById(rootView, id);
      if (sbTextOutlineAlpha == null) {
        break missingId;
      }

      id = R.id.tv_alpha;
      TextView tvAlpha = ViewBindings.findChildViewById(rootView, id);
      if (tvAlpha == null) {
        break missingId;
      }

      id = R.id.view_empty_seekbar;
      View viewEmptySeekbar = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptySeekbar == null) {
        break missingId;
      }

      // Everything passed here was checked as non-null above, matching the constructor's @NonNull
      // parameters.
      return new LayoutTextOutlineBinding((ConstraintLayout) rootView, ivOutlineOption,
          layoutTextOutlineView, rcvOutline, sbTextOutlineAlpha, tvAlpha, viewEmptySeekbar);
    }
    // Turns the missing numeric id into its resource name so the exception message identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
