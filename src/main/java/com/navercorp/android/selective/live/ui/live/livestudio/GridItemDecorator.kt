/*
 * Computes per-item spacing for a RecyclerView grid. Each item's column is its adapter position
 * modulo cellCount, and one margin is split between the left and right offsets of neighbouring
 * cells. Items in the first row get a top offset three times the margin.
 */
package com.navercorp.android.selective.live.ui.live.livestudio

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.utils.ResourceUtils

internal class GridItemDecorator(
    private val margin: Float,
    private val cellCount: Int = 1
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val dpMargin = ResourceUtils.dpToPx(margin)
        val dpBottomMargin = ResourceUtils.dpToPx(margin * 3)
        val position = parent.getChildAdapterPosition(view)
        val column = position % cellCount

        // spread the horizontal margin evenly over the cells of a row; the first row gets a larger top margin
        outRect.apply {
            // With cellCount 3 and a 12 px margin, columns 0, 1 and 2 get left 0, 4, 8 and right
            // 8, 4, 0. So every gap between cells is 12 px and the outer edges stay flush.
            left = column * dpMargin / cellCount
            right = dpMargin - (column + 1) * dpMargin / cellCount
            top = if (position < cellCount) dpBottomMargin else dpMargin
        }
    }
}
