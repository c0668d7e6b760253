/*
 * Adds an optional loading footer row after the list items of a list-backed adapter. A single
 * visibility flag adds one to the item count and makes the position just past the last list item
 * report VIEW_TYPE_PROGRESSBAR. Holder creation, binding and attach/detach calls are routed on
 * that type or on the holder's class, either to a progress holder or to the subclass's item
 * holder. showFooterProgressView and hideFooterProgressView flip the flag and notify an insert or
 * removal at that index. Adding a list hides the footer first, so new items take the footer's old
 * place. On grids the footer fills the whole row.
 */
package com.navercorp.android.selective.common.ui.recyclerview;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseFooterProgressAdapter<T, VH extends RecyclerView.ViewHolder> extends BaseRecyclerViewAdapter<T, RecyclerView.ViewHolder> {

  /**
   * Reserved type for the footer; view types returned by getListItemViewType must never use this
   * value, or that row would be created and sized as the footer.
   */
  public static final int VIEW_TYPE_PROGRESSBAR = Integer.MAX_VALUE;

  private boolean progressVisibility = false;

  /**
   * @param items 전체 데이터
   */
  @Override
  public void addItemList(List<T> items) {
    // Hiding first makes getItemCount equal itemList.size(). For example, with 10 items and a
    // visible footer, the footer is removed at 10 and 5 new items are inserted at positions 10 to
    // 14.
    hideFooterProgressView();
    if ((items != null) && (items.isEmpty() == false)) {
      int startPosition = getItemCount();
      int itemCount = items.size();
      itemList.addAll(items);
      notifyItemRangeInserted(startPosition, itemCount);
    }
  }

  @NonNull
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Every other type goes to the subclass, which therefore never sees the footer type.
    if (viewType == VIEW_TYPE_PROGRESSBAR) {
      return this.onCreateProgressViewHolder(parent);
    }
    return this.onCreateItemViewHolder(parent, viewType);
  }

  /**
   * If override {@link BaseFooterProgressAdapter#onCreateProgressViewHolder(ViewGroup)}, return custom ProgressViewHolder
   * (Must be defined VIEW_TYPE_PROGRESSBAR = Integer.MAX_VALUE.)
   *
   * @param parent parent viewGroup
   * @param viewType view type
   * @return an element of custom viewHolder
   */
  @NonNull
  public abstract VH onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType);

  /**
   * Override to supply a custom footer; it must extend BaseProgressViewHolder, because binding and
   * attach/detach recognise the footer by that class.
   */
  public BaseProgressViewHolder onCreateProgressViewHolder(@NonNull ViewGroup parent) {
    return new DefaultProgressViewHolder(parent);
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);

    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

    if (layoutManager instanceof GridLayoutManager) {
      GridLayoutManager lm = (GridLayoutManager)layoutManager;
      // the footer progress item spans the full row
      lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          // For example, with a span count of 3 the footer takes 3 spans and every other row takes
          // 1.
          if (getItemViewType(position) == VIEW_TYPE_PROGRESSBAR) {
            return lm.getSpanCount();
          }
          return 1;
        }
      });
    }
  }

  @Override
  public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
    // Payloads are ignored, so partial updates always fall back to a full bind.
    this.onBindViewHolder(holder, position);
  }

  @Override
  public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof BaseProgressViewHolder) {
      ((BaseProgressViewHolder)holder).onBindViewHolder();
    } else {
      // Unchecked cast: any holder that is not a progress holder is taken to be the VH made by
      // onCreateItemViewHolder.
      onBindItemViewHolder((VH)holder, position);
    }
  }

  /**
   * No-op by default; subclasses override it to bind list rows.
   */
  @SuppressWarnings({"unused", "EmptyMethod"})
  public void onBindItemViewHolder(VH holder, int position) {
    // you should implements method
  }

  @Override
  public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
    if (holder instanceof BaseProgressViewHolder) {
      ((BaseProgressViewHolder)holder).onViewAttachedToWindow();
    }
  }

  @Override
  public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
    if (holder instanceof BaseProgressViewHolder) {
      ((BaseProgressViewHolder)holder).onViewDetachedFromWindow();
    }
  }

  @Override
  public int getItemCount() {
    // For example, 10 items with the footer shown give 11.
    return progressVisibility ? itemList.size() + 1 : itemList.size();
  }

  /**
   * Count of list items only, excluding the footer row.
   */
  public int getPureItemCount() {
    return itemList.size();
  }

  @Override
  public final int getItemViewType(int position) {
    // The visible footer is typed at index itemList.size(), even when the list is empty.
    if (progressVisibility && position == itemList.size()) {
      return Integer.MAX_VALUE;
    }
    // Falls through to getListItemViewType, which defaults to RecyclerView's type 0 unless
    // overridden.
    return getListItemViewType(position);
  }

  public int getListItemViewType(int position) {
    return super.getItemViewType(position);
  }

  public void hideFooterProgressView() {
    if (progressVisibility) {
      // The footer's index is always itemList.size(), so the removal can be notified before the
      // flag is cleared.
      notifyItemRemoved(itemList.size());
      progressVisibility = false;
    }
  }

  public void showFooterProgressView() {
    if (!progressVisibility) {
      // getItemCount is read while the flag is still false, giving itemList.size(), the footer's
      // new index; setting the flag afterwards raises the count by one.
      notifyItemInserted(getItemCount());
      progressVisibility = true;
    }
  }

}
