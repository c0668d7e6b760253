/*
 * Inflates a dialog layout with a ConstraintLayout root and binds three required descendants by
 * id: a CardView, a ScrollView and a LinearLayout. bind looks them up in that order and stops at
 * the first one that is absent, so a binding is created only when all three are found. Both
 * inflate overloads end in bind, optionally attaching the root to the parent first.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentDialogCommonShoppingLiveViewerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout content;

  private FragmentDialogCommonShoppingLiveViewerBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView card, @NonNull ScrollView scrollView, @NonNull LinearLayout content) {
    this.rootView = rootView;
    this.card = card;
    this.scrollView = scrollView;
    this.content = content;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogCommonShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogCommonShoppingLiveViewerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.a0, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogCommonShoppingLiveViewerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id as the first missing view. For
    // example, if the CardView is found but the ScrollView is not, the message names the
    // ScrollView's id and the LinearLayout is never looked up.
    missingId: {
      id = R.id.u1;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.I7;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.W9;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      // The root cast assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new FragmentDialogCommonShoppingLiveViewerBinding((ConstraintLayout) rootView, card,
          scrollView, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
