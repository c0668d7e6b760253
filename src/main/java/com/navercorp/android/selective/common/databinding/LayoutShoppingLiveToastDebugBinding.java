/*
 * Gives typed access to the debug toast layout, a FrameLayout root holding one TextView. inflate
 * builds the tree and calls bind. bind looks up tv_message and either builds the binding or
 * throws, so tvMessage is never null once an instance exists.
 */
package com.navercorp.android.selective.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.navercorp.android.selective.common.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveToastDebugBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public static LayoutShoppingLiveToastDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveToastDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated view as the returned root; a given parent only contributes
    // layout params until addView attaches the view, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_shopping_live_toast_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  private LayoutShoppingLiveToastDebugBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvMessage) {
    this.rootView = rootView;
    this.tvMessage = tvMessage;
  }

  @NonNull
  public static LayoutShoppingLiveToastDebugBinding bind(@NonNull View rootView) {
    // The id of the missing view is reported after leaving the block.
    int id;
    missingId: {
      id = R.id.tv_message;
      // Only this one id is checked, so any failure reports tv_message; the lookup searches below
      // rootView and returns null when the id is absent.
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      return new LayoutShoppingLiveToastDebugBinding((FrameLayout) rootView, tvMessage);
    }
    // getResourceName turns the numeric id into its readable package:type/entry form for the
    // message, and it throws Resources.NotFoundException if the id itself is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
