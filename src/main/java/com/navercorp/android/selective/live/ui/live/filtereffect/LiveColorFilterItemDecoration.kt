/*
 * Adds horizontal spacing to items laid out by a GridLayoutManager. The first item gets MARGIN_10
 * on its left and the last item gets MARGIN_10 on its right. Items in between get MARGIN_5 on the
 * left and MARGIN_4 on the right. Every item gets MARGIN_10 at the bottom, and the three
 * dimensions are read once per decoration instance.
 */
package com.navercorp.android.selective.live.ui.live.filtereffect

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.common.tools.utils.ResourceUtils
import com.navercorp.android.selective.live.R

class LiveColorFilterItemDecoration : RecyclerView.ItemDecoration() {

    private val MARGIN_10 =
        ResourceUtils.getDimensionPixelOffset(R.dimen.effect_item_bottom_margin_when_horizontal)
    private val MARGIN_4 =
        ResourceUtils.getDimensionPixelOffset(R.dimen.effect_between_item_start_margin_when_horizontal)
    private val MARGIN_5 =
        ResourceUtils.getDimensionPixelOffset(R.dimen.effect_between_item_end_margin_when_horizontal)

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        val position: Int = parent.getChildAdapterPosition(view)

        // Views without an adapter position, such as those being removed, keep the empty offsets
        // set by super.
        if (position == RecyclerView.NO_POSITION) return

        val layoutManager = parent.layoutManager
        // Other layout managers get no extra offsets.
        if (layoutManager is GridLayoutManager) {
            if (position == 0) {
                // The indexed set calls Rect.set(left, top, right, bottom).
                outRect[MARGIN_10, 0, MARGIN_4] = MARGIN_10
            } else {
                // With no adapter, the count falls back to the number of attached children. A
                // single item takes the first-item branch, never the last-item one.
                val itemCount = parent.adapter?.itemCount ?: parent.childCount
                if (position == itemCount - 1) {
                    outRect[MARGIN_5, 0, MARGIN_10] = MARGIN_10
                } else {
                    outRect[MARGIN_5, 0, MARGIN_4] = MARGIN_10
                }
            }
        }
    }
}
