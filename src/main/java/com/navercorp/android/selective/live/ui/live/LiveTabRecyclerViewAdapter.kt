/*
 * Drives a five-page tab strip whose first and last pages are spacer holders, leaving positions 1
 * to 3 as real tabs. The view type equals the position, so onCreateViewHolder picks the holder
 * class from the position and onBindViewHolder dispatches by holder class. getValidTabPosition
 * reads the current tab from the view model and turns a requested jump into a target at most one
 * tab away, or null.
 */
package com.navercorp.android.selective.live.ui.live

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveTabBinding
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder
import kotlin.math.abs

class LiveTabRecyclerViewAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: LiveViewModel,
) : RecyclerView.Adapter<BaseLiveBindingRecyclerViewHolder>() {
    companion object {
        const val TAB_COUNT = 5
        /**
         * Head and tail are spacer positions; with TAB_COUNT 5 the tail is position 4.
         */
        private const val DUMMY_HEAD_POSITION = 0
        private const val DUMMY_TAIL_POSITION = TAB_COUNT - 1
        const val DEFAULT_TAB_SIZE = 10

        val ITEM_SIDE_PADDING: Int = ResourceUtils.getDimensionPixelSize(R.dimen.live_tab_side_padding)
    }

    override fun getItemCount(): Int = TAB_COUNT

    /**
     * A distinct type per position means a holder created for one position is only reused at that
     * same position.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onBindViewHolder(holder: BaseLiveBindingRecyclerViewHolder, position: Int) {
        when (holder) {
            is LiveTabHeadViewHolder -> holder.bindViewHolder()
            is LiveTabTailViewHolder -> holder.bindViewHolder()
            is LiveTabItemViewHolder -> holder.bindViewHolder()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseLiveBindingRecyclerViewHolder = when (viewType) {
        DUMMY_HEAD_POSITION -> {
            LiveTabHeadViewHolder(
                ViewholderLiveTabBinding.bind(
                    LayoutInflater.from(parent.context).inflate(R.layout.viewholder_live_tab, parent, false),
                ),
            )
        }
        DUMMY_TAIL_POSITION -> {
            LiveTabTailViewHolder(
                ViewholderLiveTabBinding.bind(
                    LayoutInflater.from(parent.context).inflate(R.layout.viewholder_live_tab, parent, false),
                ),
            )
        }
        else -> LiveTabItemViewHolder(
            ViewholderLiveTabBinding.bind(
                LayoutInflater.from(parent.context).inflate(R.layout.viewholder_live_tab, parent, false),
            ),
            viewModel,
            lifecycleOwner,
        )
    }

    private val Int.isDummyTabPosition: Boolean
        get() = this == DUMMY_HEAD_POSITION || this == DUMMY_TAIL_POSITION

    /**
     * True only for positions 1 to 3: inside the item count and not a spacer.
     */
    private fun Int.isItemTabPosition(): Boolean =
        !this.isDummyTabPosition && this < itemCount && this >= 0

    /**
     * Limits a jump to at most one tab away from the current tab.
     */
    fun getValidTabPosition(newPosition: Int): Int? {
        if (!newPosition.isItemTabPosition()) {
            return null
        }

        // The enum ordinal of the current tab is taken as its adapter position; the !! throws if
        // no tab has been set yet.
        val currentPosition = viewModel.currentTab.value!!.ordinal
        val delta = newPosition - currentPosition

        // TAB_COUNT - 3 is 2, so any jump of two or more tabs is cut to one step toward the
        // target: from 1, a request for 3 yields 2. The final takeIf returns null if that step
        // lands on a spacer or outside the range.
        return if (abs(delta) >= TAB_COUNT - 3) {
            if (delta < 0) {
                currentPosition - 1
            } else {
                currentPosition + 1
            }
        } else {
            newPosition
        }.takeIf { it.isItemTabPosition() }
    }
}
