/*
 * Spacing for two-column StaggeredGridLayoutManager lists. Each decoration pads non-full-span
 * items with the start dimen on the outer edge and a "between" dimen on the inner edge. The two
 * thumbnail widths are derived from the same dimens, so each column's width matches what remains
 * after those offsets. The decorations differ only in which "between" dimen they use.
 */
package com.navercorp.android.selective.common.tools.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.navercorp.android.selective.common.R
import com.navercorp.android.selective.common.configs.CommonManager

object StaggeredGridLayoutUtils {

    class ItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // The cast assumes the RecyclerView uses StaggeredGridLayoutManager; other layout
            // params throw ClassCastException.
            val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            val position = layoutParams.spanIndex

            val defaultSpacingStart = view.resources.getDimension(R.dimen.two_span_item_padding_start)
                    .toInt()
            val defaultSpacingBetween = view.resources.getDimension(R.dimen.two_span_item_padding_between)
                    .toInt()

            // Full-span items get no horizontal offsets.
            if (!layoutParams.isFullSpan) {
                // Span 0 is padded start then between, and any other span the mirror. Example:
                // start 16 and between 4 give the left column 16/4 and the right column 4/16, so
                // the columns sit 8 px apart.
                if (position == 0) {
                    outRect.left = defaultSpacingStart
                    outRect.right = defaultSpacingBetween
                } else {
                    outRect.left = defaultSpacingBetween
                    outRect.right = defaultSpacingStart
                }
            }
        }
    }

    /**
     * Same layout as ItemDecoration, with the between gap taken from
     * my_fragment_two_span_item_padding_between.
     */
    internal class MyFragmentItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            val position = layoutParams.spanIndex

            val defaultSpacingStart = view.resources.getDimension(R.dimen.two_span_item_padding_start)
                    .toInt()
            val defaultSpacingBetween = view.resources.getDimension(R.dimen.my_fragment_two_span_item_padding_between)
                    .toInt()

            if (!layoutParams.isFullSpan) {
                if (position == 0) {
                    outRect.left = defaultSpacingStart
                    outRect.right = defaultSpacingBetween
                } else {
                    outRect.left = defaultSpacingBetween
                    outRect.right = defaultSpacingStart
                }
            }
        }
    }

    /**
     * Computed once, at object initialization, and requires CommonManager.context to be set by
     * then. Example: screen 1080, start 48, between 12 gives (1080 - 96 - 24) / 2 = 480.
     */
    val baseThumbnailWidth = (LayoutUtils.getScreenWidth() -
            2 * CommonManager.context!!.resources.getDimension(R.dimen.two_span_item_padding_start) -
            2 * CommonManager.context!!.resources.getDimension(R.dimen.two_span_item_padding_between)) / 2f

    /**
     * Same formula as baseThumbnailWidth, using the my_fragment between dimen to match
     * MyFragmentItemDecoration.
     */
    val myFragmentThumbnailWidth =
            (LayoutUtils.getScreenWidth() -
                    2 * CommonManager.context!!.resources.getDimension(R.dimen.two_span_item_padding_start) -
                    2 * CommonManager.context!!.resources.getDimension(R.dimen.my_fragment_two_span_item_padding_between)) / 2f
}
