/*
 * Base class for footer holders. On bind it marks its view as full-span under a staggered grid.
 * Its attach and detach hooks are empty, and BaseFooterProgressAdapter calls them for subclasses
 * to override.
 */
package com.navercorp.android.selective.common.ui.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class BaseProgressViewHolder extends RecyclerView.ViewHolder {

  @SuppressWarnings("unused")
  public BaseProgressViewHolder(@NonNull View view) {
    super(view);
  }

  @SuppressWarnings("unused")
  public void onBindViewHolder() {
    // Only staggered-grid params are changed, so the footer spans every column there; grids are
    // handled by the adapter's span lookup.
    if (itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
      StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams)itemView.getLayoutParams();
      params.setFullSpan(true);
    }
  }

  @SuppressWarnings("unused")
  public void onViewAttachedToWindow() {
  }

  @SuppressWarnings("unused")
  public void onViewDetachedFromWindow() {
  }
}
