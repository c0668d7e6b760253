/*
 * Sets per-item offsets for a filter-effect list laid out by a GridLayoutManager. In horizontal
 * orientation it pads the first, middle and last items with fixed dimension margins. In vertical
 * orientation it spreads the grid columns across the parent width, between start and end paddings
 * scaled by the parent-to-screen width ratio. With any other layout manager the offsets stay as
 * the base class set them.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.utils.LayoutUtils
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R

class LiveFilterEffectItemDecoration: RecyclerView.ItemDecoration() {

    /**
     * The dimension values are read once, when the decoration is created.
     */
    private val MARGIN_10: Int = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_item_bottom_margin_when_horizontal)
    private val MARGIN_9: Int = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_first_item_start_margin_when_horizontal)
    private val MARGIN_4: Int = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_between_item_start_margin_when_horizontal)
    private val MARGIN_6: Int = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_end_item_end_margin_when_horizontal)
    private val MARGIN_14: Int = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_layer_item_start_padding_when_vertical)
    private val MARGIN_11: Int = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_layer_item_end_padding_when_vertical)
    private val MARGIN_15: Int = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_layer_item_bottom_padding_when_vertical)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // This is below 1 when the list is narrower than the screen, and only the vertical branch
        // uses it, to shrink the start and end paddings.
        val ratio = parent.width.toFloat() / LayoutUtils.getScreenWidth()

        val manager = parent.layoutManager as? GridLayoutManager ?: return
        if (manager.orientation == LinearLayoutManager.HORIZONTAL) {
            when(position) {
                0 -> outRect.set(MARGIN_9, 0, 0,MARGIN_10)
                else -> {
                    // With no adapter this falls back to the attached child count, so the
                    // last-item check then compares against the views currently attached rather
                    // than the full data set.
                    val itemCount = parent.adapter?.itemCount ?: parent.childCount
                    when(position) {
                        itemCount -1 -> outRect.set(MARGIN_4, 0, MARGIN_6 ,MARGIN_10)
                        else -> outRect.set(MARGIN_4, 0, 0,MARGIN_10)
                    }
                }
            }
        } else {
            // Spread the columns evenly between the scaled start and end paddings
            val itemWidth = ResourceUtils.getDimensionPixelOffset(R.dimen.effect_item_width_size)
            val startPadding = MARGIN_14 * ratio
            val endPadding = MARGIN_11 * ratio
            // This is the gap between adjacent columns: for example, width 1000, 4 spans,
            // itemWidth 200 and paddings of 20 and 20 give (1000 - 800 - 40) / 3 ≈ 53.3.
            val spanPadding = (parent.width - (itemWidth * manager.spanCount) - (startPadding + endPadding)) / (manager.spanCount - 1)
            val itemCount = parent.adapter?.itemCount ?: parent.childCount
            val topMargin = if ((position / manager.spanCount) == 0) {
                0
            } else MARGIN_10
            // This is the last-row test: with 10 items and 4 spans the last row is 9 / 4 = 2, so
            // positions 8 and 9 get MARGIN_15 below.
            val bottomMargin = if ((position / manager.spanCount) == (itemCount - 1 ) / manager.spanCount) {
                MARGIN_15
            } else 0
            val containerWidth = (parent.width / manager.spanCount)
            // Each cell is containerWidth wide, so the left offset is the item's intended x minus
            // its cell's start; with the numbers above, column 1 gets 20 + 200 + 53.3 - 250 ≈ 23.3
            // and a right offset of 250 - 200 - 23.3 ≈ 26.7.
            val itemMargin = startPadding + ((position % manager.spanCount) * itemWidth) + ((position % manager.spanCount) * spanPadding) - ((position % manager.spanCount) * containerWidth)
            outRect.set(itemMargin.toInt(), topMargin,(containerWidth - itemWidth - itemMargin).toInt(),bottomMargin)
        }
    }
}
