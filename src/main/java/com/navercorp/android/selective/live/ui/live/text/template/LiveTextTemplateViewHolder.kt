/*
 * Holds one page whose inner RecyclerView shows a grid of template cells. Binding attaches the
 * given child adapter and grid layout manager once per holder. startOrStopGifIfNeed walks the
 * cells currently attached and forwards the call to each LiveTextTemplateItemViewHolder.
 */
package com.navercorp.android.selective.live.ui.live.text.template

import androidx.recyclerview.widget.GridLayoutManager
import com.navercorp.android.selective.live.databinding.ViewholderLiveTextTemplateBinding
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder
import com.navercorp.android.selective.live.ui.live.overlay.core.text.decoration.TextEditTemplateItemDecoration

internal class LiveTextTemplateViewHolder(private val binding: ViewholderLiveTextTemplateBinding) :
    BaseLiveBindingRecyclerViewHolder(binding) {
    /**
     * One decoration instance per holder, so removing it before adding it keeps exactly one copy
     * on the list.
     */
    private val decoration = TextEditTemplateItemDecoration()

    companion object {
        private const val TAG = "LiveTextTemplateViewHolder"
    }

    fun onBindViewHolder(
        adapter: LiveTextTemplateItemListAdapter,
        layoutManager: GridLayoutManager,
    ) {
        // The inner list is set up only once per holder
        if (binding.rcvList.adapter != null) return

        binding.rcvList.apply {
            this.adapter = adapter
            this.layoutManager = layoutManager
            // Item change animations are turned off for the inner grid.
            itemAnimator = null
            removeItemDecoration(decoration)
            addItemDecoration(decoration)
        }
    }

    fun startOrStopGifIfNeed(
        start: Boolean,
    ) {
        try {
            binding.rcvList.apply {
                // Only attached child views are visited, so cells scrolled out of view keep their
                // current GIF state.
                for (i in 0 until childCount) {
                    val childViewHolder = getChildViewHolder(getChildAt(i))
                    if (childViewHolder is LiveTextTemplateItemViewHolder) {
                        childViewHolder.startOrStopGifIfNeed(start)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while walking the children is logged through LiveLogger instead of
            // being thrown to the caller.
            LiveLogger.eWithNelo(TAG, "startOrStopGifIfNeed 에러 발생", e)
        }
    }

}
