/*
 * Adapter backed by a mutable list. Each mutator changes the list and then notifies RecyclerView
 * of the matching position or range. Out-of-range positions mostly return silently and do nothing.
 * The attached RecyclerView is kept for subclasses, and getItemList exposes the backing list
 * itself.
 */
package com.navercorp.android.selective.common.ui.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "NullableProblems", "unused" })
public abstract class BaseRecyclerViewAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

  protected List<T> itemList = new ArrayList<>();
  protected RecyclerView recyclerView;

  public void addItem(T newItem) {
    itemList.add(newItem);
    // Notifies the index of the element just appended.
    notifyItemInserted(itemList.size() - 1);
  }

  /**
   * @param items 전체 데이터
   */
  public void addItemList(List<T> items) {
    if ((items != null) && (items.isEmpty() == false)) {
      // Uses the overridable getItemCount, so a subclass that counts extra rows moves the start
      // position accordingly.
      int startPosition = getItemCount();
      int itemCount = items.size();
      itemList.addAll(items);
      notifyItemRangeInserted(startPosition, itemCount);
    }
  }

  public void addItem(int position, T newItem) {
      // A position equal to the size is allowed and appends.
      if (position < 0 || position > itemList.size()) {
          return;
      }
      itemList.add(position, newItem);
      notifyItemInserted(position);
  }

  public void addItemList(int position, List<T> newItemList) {
    // An empty list passes and inserts nothing.
    if (newItemList == null) {
      return;
    }
    if (position < 0 || position > itemList.size()) {
        return;
    }
    int itemCount = newItemList.size();
    itemList.addAll(position, newItemList);
    notifyItemRangeInserted(position, itemCount);
  }

  private Boolean isNotValidRange(int fromPosition, int toPosition) {
    // Treats the range as half-open [from, to); when from equals to the range is valid and removes
    // nothing.
    return fromPosition < 0 || toPosition > itemList.size() || fromPosition > toPosition;
  }

  public void clearItemList() {
    // The old size is captured before clearing so the removal range covers every former item.
    int itemListSize = itemList.size();
    itemList.clear();
    notifyItemRangeRemoved(0, itemListSize);
    notifyDataSetChanged();
  }

  public void clearSubList(int fromPosition, int toPosition) {
    if (isNotValidRange(fromPosition, toPosition)) {
      return;
    }
    // Clearing the subList view removes from the backing list; for example, 2 to 5 removes items
    // 2, 3 and 4.
    itemList.subList(fromPosition, toPosition).clear();
    notifyItemRangeRemoved(fromPosition, toPosition - fromPosition);
  }

  public T getItem(int position) {
    // Returns null for positions at or past the end.
    return isDataValid(position) ? itemList.get(position) : null;
  }

  @Override
  public int getItemCount() {
    return itemList.size();
  }

  public List<T> getItemList() {
    // Returns the field itself, so changes made through it send no notifications.
    return itemList;
  }

  // Checks only the upper bound: true when the position is below the size.
  public boolean isDataValid(int position) {
    return itemList.size() > position;
  }

  @Override
  public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
    super.onAttachedToRecyclerView(recyclerView);
    this.recyclerView = recyclerView;
  }

  public void removeItem(int position) {
    if (itemList.isEmpty()) {
      return;
    }
    if (position < 0 || position >= itemList.size()) {
      return;
    }
    itemList.remove(position);
    notifyItemRemoved(position);
  }

  public void setItemList(List<T> items) {

    // Any throwable from clearing or adding is swallowed, so the list may end up only partly
    // replaced.
    try {
      clearItemList();
      addItemList(items);
    } catch (Throwable throwable) {
      // ignored
    }
  }

  public void updateItem(int position, T item) {
    if (itemList.isEmpty()) {
      return;
    }
    if (position < 0 || position >= itemList.size()) {
      return;
    }
    itemList.set(position, item);
    notifyItemChanged(position);
  }

  public void updateItemList(int position, List<T> items) {
    // Inserts items before the position rather than replacing any. This only happens when the
    // position is below the current size, and it is followed by a full refresh.
    if (items.isEmpty()) {
      return;
    }
    if (isDataValid(position)) {
      itemList.addAll(position, items);
      notifyDataSetChanged();
    }
  }
}
