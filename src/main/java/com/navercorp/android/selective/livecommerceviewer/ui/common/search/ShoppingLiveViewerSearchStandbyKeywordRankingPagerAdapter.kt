/*
 * Splits the ranking items into pages of CHUNK_SIZE and serves them to a pager as an endlessly
 * repeating sequence. Each page view is a RecyclerView that gets its own list adapter, vertical
 * layout and spacing once, in onCreateViewHolder. onBindViewHolder then only submits that page's
 * items to this adapter.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.search

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter

class ShoppingLiveViewerSearchStandbyKeywordRankingPagerAdapter(
    keywordRankingItemList: List<ShoppingLiveViewerSearchStandbyKeywordRankingItem>,
) : RecyclerView.Adapter<ShoppingLiveViewerSearchStandbyKeywordRankingListViewHolder>() {
    /**
     * Twelve items give pages of 5, 5 and 2 rows, so the last page may hold fewer rows. An empty
     * list gives no pages.
     */
    private val pages =
        keywordRankingItemList.chunked(CHUNK_SIZE)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ShoppingLiveViewerSearchStandbyKeywordRankingListViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val itemView = layoutInflater.inflate(R.layout.f5, parent, false)
        val holder = ShoppingLiveViewerSearchStandbyKeywordRankingListViewHolder(itemView)

        // An inflated view not yet attached to a parent is its own root view. This cast therefore
        // succeeds only when the layout's root element is a RecyclerView. Otherwise the holder is
        // returned unconfigured, and binding it shows nothing.
        val recyclerView = holder.itemView.rootView as? RecyclerView
        if (recyclerView != null) {
            val diffCallback =
                ShoppingLiveViewerSearchStandbyKeywordRankingItem.diffCallback
            recyclerView.adapter = ShoppingLiveViewerListAdapter(diffCallback)
            recyclerView.layoutManager = LinearLayoutManager(
                /* context = */ recyclerView.context,
                /* orientation = */ RecyclerView.VERTICAL,
                /* reverseLayout = */ false,
            )
            recyclerView.addItemDecoration(
                KeywordRankingListVerticalSpaceItemDecoration(18),
            )
        }

        return holder
    }

    /**
     * getItemCount returns 0 when pages is empty, so this method is never called in that case and
     * the modulo below cannot divide by zero.
     */
    override fun onBindViewHolder(
        holder: ShoppingLiveViewerSearchStandbyKeywordRankingListViewHolder,
        position: Int,
    ) {
        // The unbounded pager position wraps onto the pages: with two pages, position 7 shows
        // page 1.
        val position = position % pages.size

        val recyclerView = holder.itemView.rootView as? RecyclerView
        (recyclerView?.adapter as? ShoppingLiveViewerListAdapter)?.submitList(
            pages[position],
        )
    }

    /**
     * An effectively endless count when there are pages, so the pager can keep scrolling.
     */
    override fun getItemCount(): Int = if (pages.isEmpty()) 0 else Int.MAX_VALUE

    companion object {
        const val CHUNK_SIZE = 5
    }
}
