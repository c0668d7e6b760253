/*
 * Shows the items of an inner list adapter as a grid inside one row of an outer list.
 * onCreateBinding attaches the shared adapter and turns off the item animator once per inflated
 * view. bind then installs a fresh GridLayoutManager on each bind, using getSpanCount for its
 * spans. The companion diff callback reports every pair of items as the same item with unchanged
 * contents.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.GridLayoutManager
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerRecommendItemsGridLayoutWrapperBinding
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

data class ShoppingLiveViewerRecommendItemsGridLayoutWrapperItem(
    val adapter: ShoppingLiveViewerListAdapter,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerRecommendItemsGridLayoutWrapperBinding>(
    R.layout.viewholder_shopping_live_viewer_recommend_items_grid_layout_wrapper
) {

    companion object {
        // Every pair of items is treated as identical.
        val diffCallback = object : DiffUtil.ItemCallback<ShoppingLiveViewerItem<*>>() {
            override fun areItemsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>,
            ): Boolean = true

            override fun areContentsTheSame(
                oldItem: ShoppingLiveViewerItem<*>,
                newItem: ShoppingLiveViewerItem<*>,
            ): Boolean = true
        }
    }

    override fun bind(
        holder: ShoppingLiveViewerViewHolder,
        binding: ViewholderShoppingLiveViewerRecommendItemsGridLayoutWrapperBinding,
        position: Int,
    ) {
        binding.recyclerView.apply {
            // A new layout manager is made on every bind, so the span count is read again each
            // time the row is bound.
            layoutManager = GridLayoutManager(context, getSpanCount())
        }
    }

    override fun onCreateBinding(
        view: View,
        viewType: Int,
    ): ViewholderShoppingLiveViewerRecommendItemsGridLayoutWrapperBinding =
        ViewholderShoppingLiveViewerRecommendItemsGridLayoutWrapperBinding.bind(view).apply {
            recyclerView.apply {
                // With a null item animator, changes to the inner items appear without
                // RecyclerView's default change animations.
                itemAnimator = null
                // The qualified this picks the item's adapter property, because inside apply a
                // bare adapter would resolve to the RecyclerView's own adapter.
                adapter = this@ShoppingLiveViewerRecommendItemsGridLayoutWrapperItem.adapter
            }
        }

}
