/*
 * Shows reserved broadcasts between a header at position 0 and a footer at the last position,
 * reading reserveListViewModel.liveList directly on every call. Adapter positions map to list
 * indices by a shift of one, and the factory creates each holder with both view models.
 */
package com.navercorp.android.selective.live.ui.live.presetting

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.navercorp.android.selective.common.tools.extension.safeGetItem
import com.navercorp.android.selective.live.model.live.LiveResult
import com.navercorp.android.selective.live.ui.live.LiveViewModel
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

class LiveReserveListAdapter(
    private val viewModel: LiveViewModel,
    private val reserveListViewModel: LiveReserveListViewModel,
) : RecyclerView.Adapter<BaseLiveBindingRecyclerViewHolder>() {

    /**
     * Header and footer rows need no data; a missing item leaves the holder unbound.
     */
    override fun onBindViewHolder(holder: BaseLiveBindingRecyclerViewHolder, position: Int) {
        when (holder.itemViewType) {
            LiveViewHolderFactory.LIVE.type -> {
                (holder as LiveViewHolder).onBindViewHolder(this.getItem(position) ?: return)
            }

            else -> {}
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseLiveBindingRecyclerViewHolder {
        // Indexes the factory entries by viewType, so each entry's type must equal its ordinal.
        return LiveViewHolderFactory.values()[viewType]
            .creator(parent, viewModel, reserveListViewModel)
    }

    fun getItem(position: Int): LiveResult? {
        // Example: position 1 reads list index 0.
        return reserveListViewModel.liveList.safeGetItem(position + INDEX_SHIFT)
    }

    override fun getItemCount(): Int {
        return reserveListViewModel.liveList.size + ADDITIONAL_ITEM_COUNT
    }

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            HEADER_POSITION -> LiveViewHolderFactory.HEADER.type
            // With three items, itemCount is 5: row 0 is the header, row 4 the footer, rows 1 to 3
            // live items.
            itemCount - FOOTER_POSITION -> LiveViewHolderFactory.FOOTER.type
            else -> LiveViewHolderFactory.LIVE.type
        }
    }

    companion object {
        private const val ADDITIONAL_ITEM_COUNT = 2
        private const val HEADER_POSITION = 0
        private const val FOOTER_POSITION = 1
        private const val INDEX_SHIFT = -1
    }
}
