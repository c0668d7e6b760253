/*
 * Hosts one page of the channel view: a grid RecyclerView whose ConcatAdapter joins the adapters
 * held by the page item. onCreateBinding creates the ConcatAdapter once for each view. bind then
 * swaps in the current item's child adapters and rebuilds the grid layout manager and the spacing
 * decoration. Full-width rows are detected by view type, which only works because child view types
 * are not isolated.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import android.view.View
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.tools.extension.removeAllItemDecorations
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.LayoutShoppingLiveViewerChannelPageItemBinding
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.getSpanCount
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

class ShoppingLiveViewerChannelPageItem(
    val adapters: List<RecyclerView.Adapter<ShoppingLiveViewerViewHolder>>,
) : ShoppingLiveViewerItem<LayoutShoppingLiveViewerChannelPageItemBinding>(
    R.layout.layout_shopping_live_viewer_channel_page_item,
) {

    companion object {
        /**
         * Every pair counts as the same item with the same contents, so DiffUtil never reports a
         * change at an existing page position; only growth or shrinkage of the list shows up as
         * insertions or removals.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                return true
            }

            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>
            ): Boolean {
                return true
            }
        }

        fun getDiffCallback() = diffCallback
    }

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: LayoutShoppingLiveViewerChannelPageItemBinding,
        position: Int,
    ) {
        binding.recyclerView.run {
            // This local makes the plain name adapters inside apply below mean the page's list,
            // while this.adapters means the ConcatAdapter's current children.
            val adapters = this@ShoppingLiveViewerChannelPageItem.adapters
            // Replace whatever the ConcatAdapter holds with this page's adapters
            (adapter as? ConcatAdapter)?.apply {
                // If the view's adapter is not a ConcatAdapter, the swap is skipped and only the
                // layout and decoration are rebuilt.
                this.adapters.forEach { removeAdapter(it) }
                adapters.forEach { addAdapter(it) }
            }

            // The span count is read once and shared by the layout manager, the span lookup and
            // the decorator, so all three use the same value.
            val spanCount = getSpanCount()
            val layoutManager = GridLayoutManager(context, spanCount).apply {
                spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int {
                        // Example with spanCount 3: a full-span row takes 3 spans and fills its
                        // row, while any other item takes 1, so three fit on a row; with no
                        // adapter attached, every position takes 1.
                        val adapter = this@run.adapter ?: return 1
                        // Rows of the full-span layout take the whole grid width
                        return when (adapter.getItemViewType(position)) {
                            R.layout.viewholder_shopping_live_viewer_channel_full_span_item -> spanCount
                            else -> 1
                        }
                    }
                }
            }
            this.layoutManager = layoutManager
            // Existing decorations are removed first, so repeated binds never stack more than one
            // decorator.
            removeAllItemDecorations()
            addItemDecoration(ShoppingLiveViewerChannelItemDecorator(spanCount))
        }
    }

    override fun onCreateBinding(
        view: View,
        viewType: Int,
    ): LayoutShoppingLiveViewerChannelPageItemBinding {
        return LayoutShoppingLiveViewerChannelPageItemBinding.bind(view).apply {
            recyclerView.run {
                itemAnimator = null
                // With isolated view types turned off, getItemViewType returns each child
                // adapter's own view type. Here that is a layout resource id, which the span
                // lookup in bind compares against.
                adapter = ConcatAdapter(
                    ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(),
                    adapters,
                )
            }
        }
    }
}
