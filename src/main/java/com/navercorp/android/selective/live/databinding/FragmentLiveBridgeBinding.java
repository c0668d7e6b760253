/*
 * Wraps the fragment_live_bridge layout, whose root LinearLayout is also exposed as
 * layoutClauseAgreement, so both fields refer to one view. bind performs no child lookups and
 * fails only on a null root or one that is not a LinearLayout.
 */
package com.navercorp.android.selective.live.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.live.R;

import androidx.viewbinding.ViewBinding;

public final class FragmentLiveBridgeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutClauseAgreement;

  private FragmentLiveBridgeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutClauseAgreement) {
    this.rootView = rootView;
    this.layoutClauseAgreement = layoutClauseAgreement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveBridgeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveBridgeBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root; with attachToParent true the
    // caller must pass a non-null parent.
    View root = inflater.inflate(R.layout.fragment_live_bridge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveBridgeBinding bind(@NonNull View rootView) {
    // Without this check the casts below would accept null and build a binding whose fields are
    // null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    LinearLayout layoutClauseAgreement = (LinearLayout) rootView;

    return new FragmentLiveBridgeBinding((LinearLayout) rootView, layoutClauseAgreement);
  }
}
