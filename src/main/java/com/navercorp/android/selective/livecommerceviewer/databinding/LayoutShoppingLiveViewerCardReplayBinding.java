/*
 * Wraps an inflated layout with a ConstraintLayout root, a text view and a badge view. Both
 * inflate overloads turn layout o1 into a view tree and pass its root to bind. bind finds the text
 * view and then the badge, and throws NullPointerException naming the first id it cannot find.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.navercorp.android.selective.livecommerceviewer.R;
import com.navercorp.android.selective.livecommerceviewer.ui.common.view.ShoppingLiveViewerBadgeView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveViewerCardReplayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ShoppingLiveViewerBadgeView badgeView;

  private LayoutShoppingLiveViewerCardReplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textView, @NonNull ShoppingLiveViewerBadgeView badgeView) {
    this.root = rootView;
    this.textView = textView;
    this.badgeView = badgeView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardReplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardReplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root while taking layout params from a
    // non-null parent; addView then attaches it, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.o1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerCardReplayBinding bind(@NonNull View rootView) {
    // id keeps the view being looked up, so a failed lookup can be reported by name.
    int id;
    // Leaving this block by break means a lookup failed; success always returns from within it.
    missingId: {
      id = R.id.zg;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.hk;
      ShoppingLiveViewerBadgeView badgeView = ViewBindings.findChildViewById(rootView, id);
      if (badgeView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, which throws ClassCastException if the layout's root
      // is another type.
      return new LayoutShoppingLiveViewerCardReplayBinding((ConstraintLayout) rootView, textView,
          badgeView);
    }
    // If the badge lookup fails, id still holds R.id.hk, and getResourceName turns it into the
    // name shown in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
