/*
 * A search-tab row that hosts a nested grid RecyclerView showing the given paged adapter, and
 * sends impression logs for the grid's visible items. onCreateBinding sets up the grid and a
 * scroll listener, and bind stores the binding that later calls use. When scrolling stops, or
 * after scrollToTop, it reads the visible range. It then sends short-clip or live impressions,
 * depending on the view model's shortClipSelected flag.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.search

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerSearchTabItemBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.doAfterLayout
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.getSpanCount
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerPagedListAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

/**
 * [검색] 탭에 쓰이는 통째 아이템.
 */
data class ShoppingLiveViewerSearchTabItem(
    val adapter: ShoppingLiveViewerPagedListAdapter,
    val viewModel: ShoppingLiveViewerSearchResultViewModel,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerSearchTabItemBinding>(
    R.layout.viewholder_shopping_live_viewer_search_tab_item,
) {

    /**
     * Latest bound binding; it stays null until bind runs, so impression sends and scrollToTop do
     * nothing before the first bind.
     */
    private var binding: ViewholderShoppingLiveViewerSearchTabItemBinding? = null

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerSearchTabItemBinding,
        position: Int
    ) {
        // The scroll listener added in onCreateBinding reaches the grid only through this field,
        // not through the binding created there.
        this.binding = binding
        binding.recyclerView.adapter = adapter
    }

    override fun onCreateBinding(view: View, viewType: Int): ViewholderShoppingLiveViewerSearchTabItemBinding {
        val binding = ViewholderShoppingLiveViewerSearchTabItemBinding.bind(view)
        binding.recyclerView.apply {
            this.itemAnimator = null
            this.layoutManager = GridLayoutManager(context, getSpanCount())
            addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        when (newState) {
                            // Only the idle state sends impressions, so one scroll gesture logs
                            // once after it settles, not while dragging or settling.
                            RecyclerView.SCROLL_STATE_IDLE -> {
                                sendVisibleImpressions()
                            }
                        }
                    }
                }
            )
        }
        return binding
    }

    private fun sendVisibleImpressions() {
        // No bound grid layout manager means nothing is sent.
        val layoutManager = (binding?.recyclerView?.layoutManager as? GridLayoutManager) ?: return
        // On an empty grid both positions are RecyclerView.NO_POSITION (-1), so the range -1..-1
        // matches no list index and nothing is sent.
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        sendNlogCustomImpressionEvent(first, last, layoutManager)
    }

    /**
     * 보이는 범위의 아이템에 노출 이벤트를 보낸다.
     */
    private fun sendNlogCustomImpressionEvent(
        firstVisibleItemPosition: Int?,
        last: Int?,
        layoutManager: GridLayoutManager
    ) {
        if (firstVisibleItemPosition == null || last == null) {
            return
        }
        try {
            // A null flag fails the == true check, so the live list is used.
            if (viewModel.shortClipSelected == true) {
                viewModel.searchShortClipItems.value?.let { list ->
                    list.forEachIndexed { index, item ->
                        if (index in firstVisibleItemPosition..last) {
                            // Positions with no laid-out view return null and are skipped.
                            layoutManager.findViewByPosition(index)?.let { view ->
                                view.doAfterLayout {
                                    (item as? ShoppingLiveViewerSearchShortClipItem)?.apply {
                                        // Items in the short-clip list that are not
                                        // ShoppingLiveViewerSearchShortClipItem fail the cast and
                                        // send nothing.
                                        sendShortClipImpression(it)
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                viewModel.searchLiveItems.value?.let { list ->
                    list.forEachIndexed { index, item ->
                        if (index in firstVisibleItemPosition..last) {
                            layoutManager.findViewByPosition(index)?.let { view ->
                                view.doAfterLayout {
                                    (item as? ShoppingLiveViewerSearchLiveItem)?.apply {
                                        // Live items send their impression through
                                        // sendAreaClickNlog, passing the view.
                                        sendAreaClickNlog(it)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Throwable) {
            // Any error is logged and swallowed, so a failed send does not break the scroll
            // callback.
            ShoppingLiveViewerLogger.e(TAG, "sendNlogCustomImpressionEvent() >> ", e)
        }
    }

    fun scrollToTop() {
        // This sends positions 0 and 1 directly, without waiting for the scroll to reach idle.
        binding?.recyclerView?.scrollToPosition(0)
        sendNlogCustomImpressionEvent(
            0,
            1,
            (binding?.recyclerView?.layoutManager as? GridLayoutManager)
                ?: return
        )
    }

    companion object {
        /**
         * Both checks always return true, so DiffUtil treats any old and new item as the same
         * unchanged item.
         */
        val diffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean = true

            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean = true
        }

        private var TAG = ShoppingLiveViewerSearchTabItem::class.java.simpleName
    }

}
