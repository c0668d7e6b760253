/*
 * Sets RecyclerView item offsets for the channel list. Label rows of the recommend-live layout get
 * equal left and right padding. Every other row is treated as a grid cell: its column comes from
 * its adapter position, and its left offset places the cell so the whole grid sits centred on the
 * screen. Top and bottom offsets are reduced by the view's own margins, so the visible gap stays
 * at verticalSpacing. columnCount must be non-zero, because it is used as a divisor.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup

import androidx.core.view.MarginLayoutParamsCompat
import androidx.recyclerview.widget.RecyclerView

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx
import com.navercorp.android.selective.livecommerceviewer.tools.extension.getDimens
import com.navercorp.android.selective.livecommerceviewer.tools.utils.LayoutUtils
import com.navercorp.android.selective.livecommerceviewer.ui.common.contents.LARGE_SCREEN_THRESHOLD

class ShoppingLiveViewerChannelItemDecorator(
    private val columnCount: Int
) : RecyclerView.ItemDecoration() {
    private val verticalSpacing = 15.dpIntToPx()
    private val horizontalSpacing = 10.dpIntToPx()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // With no context there is nothing to measure, so the offsets keep the values set by
        // super.
        val context = view.context ?: return
        val itemPosition: Int = parent.getChildAdapterPosition(view)
        val adapter = parent.adapter

        // The adapter's view type is compared with a layout resource id. Any other type, including
        // a null adapter, takes the grid branch.
        if (adapter?.getItemViewType(itemPosition) == R.layout.shopping_live_viewer_recommend_live_label_item) {
            // Wider side padding on screens at or above the threshold
            outRect.left = (if (LayoutUtils.getScreenWidthPx(context) >=
                LARGE_SCREEN_THRESHOLD
            ) 40 else 15).dpIntToPx()
            outRect.right = outRect.left
        } else {
            // Grid columns are counted from the second adapter position
            val productItemCount = itemPosition - 1
            // Position 1 maps to column 0. With columnCount 2, positions 1, 2, 3 map to columns 0,
            // 1, 0.
            val column = productItemCount % columnCount
            val itemWidth = context.getDimens(R.dimen.shopping_live_viewer_channel_item_width)
            // Centers the whole grid horizontally on the screen
            val itemLeftPadding =
                (
                    LayoutUtils.getScreenWidthPx(context) -
                        (itemWidth * columnCount) - (horizontalSpacing * (columnCount - 1))
                    ) / 2
            // The x position the cell should start at. For example, with screen 1080px, itemWidth
            // 480, spacing 30 and 2 columns, itemLeftPadding is (1080-960-30)/2 = 45. Column 1
            // then starts at 510*1+45 = 555.
            val screenPadding =
                (itemWidth + horizontalSpacing) * column + itemLeftPadding
            // The x position where this column would start if the screen were split equally, using
            // integer division. In the example, column 1 gives 1080/2*1 = 540, so the left offset
            // is 555-540 = 15, and column 0 gets 45-0 = 45.
            val columnWidth =
                LayoutUtils.getScreenWidthPx(context) / columnCount * column
            // Subtracting the margin keeps the total gap at verticalSpacing. A 5dp top margin
            // leaves a 10dp offset.
            outRect.top = verticalSpacing -
                ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
            outRect.bottom = verticalSpacing -
                ((view.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
            // The right offset is not set here, so grid cells keep whatever super left in
            // outRect.right.
            outRect.left =
                screenPadding - columnWidth -
                    ((view.layoutParams as? ViewGroup.MarginLayoutParams)
                        ?.let { MarginLayoutParamsCompat.getMarginStart(it) } ?: 0)
        }
    }
}
