/*
 * Binds one tab label of the live tab strip and keeps its color and clickability in step with the
 * view model. The tab comes from the holder's adapter position, and clicks are forwarded with that
 * position. Observers on currentTab and startCountDown are kept in fields so that each rebind
 * removes the previous ones first.
 */
package com.navercorp.android.selective.live.ui.live

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.navercorp.android.selective.live.R
import com.navercorp.android.selective.live.databinding.ViewholderLiveTabBinding
import com.navercorp.android.selective.live.model.live.LiveTab
import com.navercorp.android.selective.live.ui.live.base.BaseLiveBindingRecyclerViewHolder

class LiveTabItemViewHolder(
    private val viewBinding: ViewholderLiveTabBinding,
    private val viewModel: LiveViewModel,
    private val lifecycleOwner: LifecycleOwner
): BaseLiveBindingRecyclerViewHolder(viewBinding) {
    private var currentTabObserver: Observer<Any?>? = null
    private var startCountDownObserver: Observer<Any?>? = null

    fun bindViewHolder() {
        val recyclerViewItemTab: LiveTab =
            LiveTab.getTab(adapterPosition)

        viewBinding.tvTab.setText(recyclerViewItemTab.resId)
        // adapterPosition is read when the click happens, not when binding.
        viewBinding.tvTab.setOnClickListener { viewModel.onClickTab(adapterPosition) }
        viewBinding.tvTab.setPadding(LiveTabRecyclerViewAdapter.ITEM_SIDE_PADDING, viewBinding.tvTab.paddingTop, LiveTabRecyclerViewAdapter.ITEM_SIDE_PADDING, viewBinding.tvTab.paddingBottom)

        // Without this removal, each rebind of a recycled holder would add another observer, and
        // an old one could recolor this view for a previous tab.
        currentTabObserver?.let { viewModel.currentTab.removeObserver(it) }
        currentTabObserver = Observer<Any?> {
            // Reference comparison: only the tab instance identical to the emitted value gets the
            // full color, and all others get the 50% opacity color.
            viewBinding.tvTab.setTextColor(ContextCompat.getColor(viewBinding.tvTab.context,
                if (recyclerViewItemTab === it) R.color.grayscale_100 else R.color.grayscale_100_opacity_50))
        }.also { viewModel.currentTab.observe(lifecycleOwner, it) }

        startCountDownObserver?.let { viewModel.startCountDown.removeObserver(it) }
        startCountDownObserver = Observer<Any?> {
            // A true value makes the tab unclickable, and false makes it clickable again.
            viewBinding.tvTab.isClickable = (it as Boolean).not()
        }.also { viewModel.startCountDown.observe(lifecycleOwner, it) }
    }
}
