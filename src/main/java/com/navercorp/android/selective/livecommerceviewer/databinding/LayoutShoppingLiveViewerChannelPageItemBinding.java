/*
 * Wraps an inflated layout whose root is itself a RecyclerView. Both inflate overloads turn layout
 * r1 into a view tree and pass its root to bind. bind performs no child lookups and simply casts
 * the root, storing it as both the getRoot value and recyclerView.
 */
package com.navercorp.android.selective.livecommerceviewer.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.navercorp.android.selective.livecommerceviewer.R;

import androidx.viewbinding.ViewBinding;

public final class LayoutShoppingLiveViewerChannelPageItemBinding implements ViewBinding {
  @NonNull
  private final RecyclerView root;

  /**
   * The same object as the root, so either reference works for setting an adapter or layout
   * manager.
   */
  @NonNull
  public final RecyclerView recyclerView;

  private LayoutShoppingLiveViewerChannelPageItemBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView recyclerView) {
    this.root = rootView;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return root;
  }

  @NonNull
  public static LayoutShoppingLiveViewerChannelPageItemBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutShoppingLiveViewerChannelPageItemBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the RecyclerView itself, which the casts in bind rely on; attaching
    // with attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.r1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutShoppingLiveViewerChannelPageItemBinding bind(@NonNull View rootView) {
    // Fails fast with a message naming the argument instead of failing later at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the layout's root is not a RecyclerView.
    RecyclerView recyclerView = (RecyclerView) rootView;
    return new LayoutShoppingLiveViewerChannelPageItemBinding((RecyclerView) rootView,
        recyclerView);
  }
}
