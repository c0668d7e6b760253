/*
 * Binds the views of the reaction-effect layout to typed fields so callers can reach them without
 * repeated lookups. Callers either call inflate, which creates
 * R.layout.layout_live_effect_reaction and hands the new root to bind, or call bind directly on a
 * view tree they already have. bind looks up each required ID below the root in a fixed order. It
 * calls the private constructor only when every lookup succeeds, so a returned instance has no
 * null fields.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectPageRecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutLiveEffectReactionBinding implements ViewBinding {
  /**
   * Root of the bound tree. It is the same object as layoutLiveEffectReactionView, which is why
   * bind passes the root twice to the constructor.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivReactionExpand;

  @NonNull
  public final ConstraintLayout layoutLiveEffectReactionView;

  @NonNull
  public final ConstraintLayout layoutMain;

  @NonNull
  public final FrameLayout layoutReactionBackground;

  @NonNull
  public final ConstraintLayout layoutReactionExpand;

  /**
   * Typed as the recycler subclass rather than plain RecyclerView, so bind casts the lookup result
   * to it explicitly.
   */
  @NonNull
  public final LiveFilterEffectPageRecyclerView rcvReaction;

  @NonNull
  public final RecyclerView rcvReactionCategory;

  private LayoutLiveEffectReactionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivReactionExpand,
      @NonNull ConstraintLayout layoutLiveEffectReactionView,
      @NonNull ConstraintLayout layoutMain,
      @NonNull FrameLayout layoutReactionBackground,
      @NonNull ConstraintLayout layoutReactionExpand,
      @NonNull LiveFilterEffectPageRecyclerView rcvReaction,
      @NonNull RecyclerView rcvReactionCategory) {
    this.rootView = rootView;
    this.ivReactionExpand = ivReactionExpand;
    this.layoutLiveEffectReactionView = layoutLiveEffectReactionView;
    this.layoutMain = layoutMain;
    this.layoutReactionBackground = layoutReactionBackground;
    this.layoutReactionExpand = layoutReactionExpand;
    this.rcvReaction = rcvReaction;
    this.rcvReactionCategory = rcvReactionCategory;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLiveEffectReactionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root gets no layout params from a parent
    // until someone adds it to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLiveEffectReactionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always passes false here, so the inflater can use parent to build layout params while
    // attachment happens only through the explicit addView below. Calling with attachToParent true
    // and a null parent fails at addView with a NullPointerException.
    View root = inflater.inflate(R.layout.layout_live_effect_reaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLiveEffectReactionBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    // Each found view is checked only against null. A view found under the ID but of another class
    // fails the implicit cast with a ClassCastException instead of reaching the throw below.
    missingId: {
      id = R.id.iv_reaction_expand;
      ImageView ivReactionExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivReactionExpand == null) {
        break missingId;
      }

      // The root is not looked up, because the search only covers its descendants. A root that is
      // not a ConstraintLayout fails here with a ClassCastException before layout_main is checked.
      ConstraintLayout layoutLiveEffectReactionView = (ConstraintLayout) rootView;

      id = R.id.layout_main;
      ConstraintLayout layoutMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutMain == null) {
        break missingId;
      }

      id = R.id.layout_reaction_background;
      FrameLayout layoutReactionBackground = ViewBindings.findChildViewById(rootView, id);
      if (layoutReactionBackground == null) {
        break missingId;
      }

      id = R.id.layout_reaction_expand;
      ConstraintLayout layoutReactionExpand = ViewBindings.findChildViewById(rootView, id);
      if (layoutReactionExpand == null) {
        break missingId;
      }

      id = R.id.rcv_reaction;
      LiveFilterEffectPageRecyclerView rcvReaction =
          (LiveFilterEffectPageRecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rcvReaction == null) {
        break missingId;
      }

      id = R.id.rcv_reaction_category;
      RecyclerView rcvReactionCategory = ViewBindings.findChildViewById(rootView, id);
      if (rcvReactionCategory == null) {
        break missingId;
      }

      return new LayoutLiveEffectReactionBinding((ConstraintLayout) rootView, ivReactionExpand,
          layoutLiveEffectReactionView, layoutMain, layoutReactionBackground, layoutReactionExpand,
          rcvReaction, rcvReactionCategory);
    }
    // Reached only through break, so id still holds the last ID tried. For example, if
    // iv_reaction_expand is present but layout_main is absent, the message names layout_main and
    // the later IDs are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
