/*
 * Shows the items of an inner list adapter as a horizontal list inside one row of an outer list.
 * onCreateBinding sets a horizontal LinearLayoutManager, turns off the item animator and attaches
 * the adapter once per inflated view. On each bind, bind applies offsets from getTopOffset for the
 * inner RecyclerView and registers the touch listener passed to the item. Like the grid wrapper,
 * its diff callback treats every pair as the same item with unchanged contents.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.contents

import android.view.View
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.databinding.ViewholderShoppingLiveViewerRecommendItemsLinearLayoutWrapperBinding
import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyOffsets
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerItem
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerListAdapter
import com.navercorp.android.selective.livecommerceviewer.ui.common.recyclerview.ShoppingLiveViewerViewHolder

data class ShoppingLiveViewerRecommendItemsLinearLayoutWrapperItem(
    val adapter: ShoppingLiveViewerListAdapter,
    private val onItemTouchListener: RecyclerView.OnItemTouchListener,
) : ShoppingLiveViewerItem<ViewholderShoppingLiveViewerRecommendItemsLinearLayoutWrapperBinding>(
    R.layout.viewholder_shopping_live_viewer_recommend_items_linear_layout_wrapper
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
        binding: ViewholderShoppingLiveViewerRecommendItemsLinearLayoutWrapperBinding,
        position: Int,
    ) {
        binding.recyclerView.apply {
            applyOffsets(getTopOffset(this))

            // RecyclerView keeps touch listeners in a list without checking for duplicates.
            // Removing the listener first stops a view that is rebound with the same listener from
            // receiving each touch event once per bind.
            removeOnItemTouchListener(onItemTouchListener)
            addOnItemTouchListener(onItemTouchListener)
        }
    }

    override fun onCreateBinding(
        view: View,
        viewType: Int,
    ): ViewholderShoppingLiveViewerRecommendItemsLinearLayoutWrapperBinding =
        ViewholderShoppingLiveViewerRecommendItemsLinearLayoutWrapperBinding.bind(view).apply {
            recyclerView.apply {
                itemAnimator = null
                // Passing false for reverseLayout keeps the normal item order rather than starting
                // from the far end.
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                // The qualified this selects the item's adapter property instead of the
                // RecyclerView's own adapter inside apply.
                adapter = this@ShoppingLiveViewerRecommendItemsLinearLayoutWrapperItem.adapter
            }
        }

}
