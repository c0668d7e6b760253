package com.navercorp.android.selective.common.ui.recyclerview

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class BaseProgressRecyclerViewAdapter<T, VH : RecyclerView.ViewHolder>(
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var topProgressVisibility: Boolean = false
    private var bottomProgressVisibility: Boolean = false

    abstract fun getItemList(): ArrayList<T>
    abstract fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    open fun onBindItemViewHolder(holder: VH, position: Int) {}

    private fun onCreateProgressViewHolder(parent: ViewGroup): BaseProgressViewHolder =
        DefaultProgressViewHolder(parent)

    fun getItem(position: Int): T {
        return getItemList()[position]
    }



    /**
     * A visible progress row is typed as progress, even while the list is empty.
     */
    override fun getItemViewType(position: Int): Int {
        return if (isShowBottomProgress(position) || isShowTopProgress(position)) {
            VIEW_TYPE_PROGRESSBAR
        } else {
            getListItemViewType(position)
        }
    }

    open fun getListItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     *@return adapter item count.
     * If top or bottom progress is visible, it is current list size + 1 for each visible progress.
     * Otherwise it is current list size.
     */
    override fun getItemCount(): Int {
        // The count grows by one for each visible progress row.
        return getItemList().size + (if (topProgressVisibility) 1 else 0) + (if (bottomProgressVisibility) 1 else 0)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(holder is BaseProgressViewHolder) {
            holder.onBindViewHolder()
        } else {
            // Unchecked cast, so every non-progress holder made by onCreateItemViewHolder must be
            // a VH.
            onBindItemViewHolder(holder as VH, position)
        }
    }

    /**
     * @param position adapter position.
     * @return true if bottom progress is visible and position is right after the last item.
     */
    private fun isShowBottomProgress(position: Int): Boolean {
        // The bottom row is the last position; with 5 items and no top row that is position 5.
        return bottomProgressVisibility && position == itemCount - 1
    }

    /**
     * @param position adapter position.
     * @return true if top progress is visible and position is the first one.
     */
    private fun isShowTopProgress(position: Int): Boolean {
        return topProgressVisibility && position == 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if(viewType == VIEW_TYPE_PROGRESSBAR) {
            onCreateProgressViewHolder(parent)
        }  else {
            onCreateItemViewHolder(parent, viewType)
        }
    }

    fun hideBottomProgress() {
        if (bottomProgressVisibility) {
            notifyItemRemoved(itemCount - 1)
            bottomProgressVisibility = false
        }
    }

    fun hideTopProgress() {
        if (topProgressVisibility) {
            notifyItemRemoved(0)
            topProgressVisibility = false
        }
    }

    fun showBottomProgress() {
        if (!bottomProgressVisibility) {
            // This runs before the flag is set, so itemCount is still the list size and, while top
            // progress is hidden, equals the new row's index.
            notifyItemInserted(itemCount)
            bottomProgressVisibility = true
        }
    }

    fun showTopProgress() {
        if (!topProgressVisibility) {
            notifyItemInserted(0)
            topProgressVisibility = true
        }
    }

    companion object {
        /**
         * Int.MAX_VALUE keeps this type apart from item view types, so getListItemViewType must
         * never return it.
         */
        private const val VIEW_TYPE_PROGRESSBAR = Int.MAX_VALUE
    }
}
