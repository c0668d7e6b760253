package com.navercorp.android.selective.livecommerceviewer.ui.common.modalpager.product.productlist

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.R

/**
 * Spacing of the horizontal category list: an edge inset before the first and after the last
 * category, and a gap between neighbours.
 */
internal class ShoppingLiveViewerProductListCategoryItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val resources = view.resources
        val edge = resources.getDimensionPixelSize(R.dimen.shopping_live_viewer_product_list_category_edge)
        val gap = resources.getDimensionPixelSize(R.dimen.shopping_live_viewer_product_list_category_gap)
        val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
        outRect.left = if (position == 0) edge else gap
        outRect.right = if (position == lastPosition) edge else 0
    }
}
