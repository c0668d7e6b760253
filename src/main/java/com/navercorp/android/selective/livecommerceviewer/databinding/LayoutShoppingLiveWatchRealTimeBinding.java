/*
 * Holds typed references to the count text and divider view of layout R.layout.W2 under its
 * ConstraintLayout root. inflate and inflateAndAttach create the tree and pass its root to bind.
 * bind looks up countText and then dividerView, and throws NullPointerException naming the first
 * ID it cannot find.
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

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutShoppingLiveWatchRealTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final TextView countText;

  /**
   * Typed as plain View, so the lookup accepts any view class with this ID.
   */
  @NonNull
  public final View dividerView;

  private LayoutShoppingLiveWatchRealTimeBinding(@NonNull ConstraintLayout root,
      @NonNull TextView countText,
      @NonNull View dividerView) {
    this.root = root;
    this.countText = countText;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveWatchRealTimeBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflateAndAttach(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveWatchRealTimeBinding inflateAndAttach(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    final View root = inflater.inflate(R.layout.W2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveWatchRealTimeBinding bind(
      @NonNull View rootView) {
    int id;
    // A null lookup breaks out with id still set to that view's ID; if countText is missing, the
    // error names R.id.Qj and dividerView is not searched.
    missingId: {
      id = R.id.Qj;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.Ik;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the cast requires the layout root to be a
      // ConstraintLayout.
      return new LayoutShoppingLiveWatchRealTimeBinding((ConstraintLayout) rootView, countText,
          dividerView);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
