/*
 * Sets left and right offsets for RecyclerView items: 5dp on each side, with the outer side of the
 * first and last items widened to 15dp and no vertical offset. Values are dp multiplied by the px
 * size of 1dp; at 2.0 the first item gets 30 px left and 10 px right.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil

class TextEditFontItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val density = DisplayUnitUtil.convertDpToPxFloat(parent.context, 1f)
        val currentPosition = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
        // Position 0 is matched first, so a single item gets first-item spacing; the last index
        // comes from the adapter count, or the child count without an adapter.
        when (currentPosition) {
            0 -> {
                outRect.set((15 * density).toInt(), 0, (5 * density).toInt(), 0)
            }

            (parent.adapter?.itemCount ?: parent.childCount) - 1 -> {
                outRect.set((5 * density).toInt(), 0, (15 * density).toInt(), 0)
            }

            else -> {
                val imageSpacing = (5 * density).toInt()
                outRect.set(imageSpacing, 0, imageSpacing, 0)
            }
        }
    }
}
