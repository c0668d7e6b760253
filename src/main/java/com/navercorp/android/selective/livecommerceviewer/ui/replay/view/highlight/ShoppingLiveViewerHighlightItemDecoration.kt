package com.navercorp.android.selective.livecommerceviewer.ui.replay.view.highlight

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.livecommerceviewer.tools.extension.dpIntToPx

/**
 * Spacing of the replay highlight list: every item but the last gets [spaceDp] after it, along
 * the list's direction.
 */
internal class ShoppingLiveViewerHighlightItemDecoration(
    private val spaceDp: Int = 8,
) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.getChildAdapterPosition(view) == state.itemCount - 1) return
        val isVertical = (parent.layoutManager as? androidx.recyclerview.widget.LinearLayoutManager)
            ?.orientation == RecyclerView.VERTICAL
        if (isVertical) {
            outRect.bottom = spaceDp.dpIntToPx()
        } else {
            outRect.right = spaceDp.dpIntToPx()
        }
    }
}
