/*
 * Wraps the viewholder_live_effect_reaction layout, whose root is itself a
 * LiveFilterEffectRecyclerView. bind does no ID lookups: rcvList is the root view, so both fields
 * and getRoot() refer to one object.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.live.R;
import com.navercorp.android.selective.live.ui.live.filtereffect.LiveFilterEffectRecyclerView;

import androidx.viewbinding.ViewBinding;

public final class ViewholderLiveEffectReactionBinding implements ViewBinding {
  @NonNull
  private final LiveFilterEffectRecyclerView rootView;

  @NonNull
  public final LiveFilterEffectRecyclerView rcvList;

  private ViewholderLiveEffectReactionBinding(@NonNull LiveFilterEffectRecyclerView rootView,
      @NonNull LiveFilterEffectRecyclerView rcvList) {
    this.rootView = rootView;
    this.rcvList = rcvList;
  }

  @Override
  @NonNull
  public LiveFilterEffectRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewholderLiveEffectReactionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewholderLiveEffectReactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only, and the view is added to it separately. Calling with
    // attachToParent true and a null parent therefore throws NullPointerException.
    View root = inflater.inflate(R.layout.viewholder_live_effect_reaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewholderLiveEffectReactionBinding bind(@NonNull View rootView) {
    // Without this check, a null root would pass both casts and reach the constructor.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout root is any other view type.
    LiveFilterEffectRecyclerView rcvList = (LiveFilterEffectRecyclerView) rootView;
    return new ViewholderLiveEffectReactionBinding((LiveFilterEffectRecyclerView) rootView, rcvList);
  }
}
