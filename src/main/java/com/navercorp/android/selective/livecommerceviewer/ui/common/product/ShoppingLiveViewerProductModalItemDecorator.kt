/*
 * Adds top spacing to product grid items in a RecyclerView, using the column count to tell the
 * first row from later rows.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.product

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx

class ShoppingLiveViewerProductModalItemDecorator(
    private var columnCount: Int,
    productListTopMarginDp: Int
) : RecyclerView.ItemDecoration() {

    private val topMarginPx = productListTopMarginDp.dpIntToPx()
    private val itemSpacingPx = 24.dpIntToPx()

    /**
     * 동적으로 변하는 아이템 열의 개수를 반영한다.
     */
    fun setColumnCount(count: Int) {
        columnCount = count
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val position = parent.getChildLayoutPosition(view)
        val type = parent.adapter?.getItemViewType(position) ?: 0
        // Rows of view type R.layout.k5, the layout the more-button item is built on, get no
        // offset.
        if (type == R.layout.k5) {
            return
        }

        // Integer division gives the row index. With 2 columns, positions 0 and 1 get topMarginPx,
        // and position 2 onward gets 24 dp.
        if (position / columnCount == 0) {
            outRect.top = topMarginPx
        } else {
            outRect.top = itemSpacingPx
        }
    }
}
