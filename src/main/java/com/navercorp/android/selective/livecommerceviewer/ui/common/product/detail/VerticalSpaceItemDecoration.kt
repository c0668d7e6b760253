package com.navercorp.android.selective.livecommerceviewer.ui.common.product.detail

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts spacePx between the rows of a vertical list; the last row gets no space below it.
 */
internal class VerticalSpaceItemDecoration(
    private val spacePx: Int,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) != state.itemCount - 1) {
            outRect.bottom = spacePx
        }
    }
}
