/*
 * Supports reordering list items by dragging in any direction. Each onMove reports the from and to
 * adapter positions to onMoveListener, notifies the adapter of the move and marks the order as
 * changed. When the drag ends, clearView calls onMoveFinish once if any move happened, then resets
 * the flag for the next drag.
 */
package com.navercorp.android.selective.live.ui.live.livestudio

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

internal class ItemTouchHelperCallback(
    private val onMoveListener: ((Pair<Int, Int>) -> Unit)? = null,
    private val onMoveFinish: (() -> Unit)? = null
) : ItemTouchHelper.Callback() {
    /**
     * Set by onMove and cleared in clearView, so onMoveFinish fires only for drags that changed
     * the order, not when an item is picked up and dropped in place.
     */
    var isOrderChange: Boolean = false

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        if (isOrderChange) {
            onMoveFinish?.invoke()
        }
        isOrderChange = false
        super.clearView(recyclerView, viewHolder)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT or ItemTouchHelper.START or ItemTouchHelper.END
        return makeMovementFlags(dragFlags, ItemTouchHelper.DOWN)
    }

    // swipe 사용 불가
    override fun isItemViewSwipeEnabled(): Boolean = false

    // 아이템 이동
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        onMoveListener?.invoke(Pair(viewHolder.adapterPosition, target.adapterPosition))

        recyclerView.adapter?.notifyItemMoved(viewHolder.adapterPosition, target.adapterPosition)
        isOrderChange = true

        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // swipe is disabled, nothing to do
    }
}
