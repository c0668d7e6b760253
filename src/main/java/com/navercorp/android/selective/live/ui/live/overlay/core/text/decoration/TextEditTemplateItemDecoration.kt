/*
 * Sets RecyclerView item offsets whose layout depends on the screen orientation. In landscape
 * every item gets 10dp above and below and 5dp at the sides, with the left of the first and the
 * right of the last item widened to 12dp. In portrait the positions are treated as pairs, position
 * / 2 being the row and position % 2 the column. There the outer column sides get 12dp, and the
 * first and last rows get 10dp at their outer edge.
 */
package com.navercorp.android.selective.live.ui.live.overlay.core.text.decoration

import android.content.res.Configuration
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.navercorp.android.selective.live.ui.live.overlay.util.DisplayUnitUtil

class TextEditTemplateItemDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State,
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        val density = DisplayUnitUtil.convertDpToPxFloat(parent.context, 1f)
        val position = (view.layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
        val imageSpacingHorizontal: Int
        val imageSpacingVertical: Int
        // The orientation is read from the parent's configuration on every call rather than
        // cached.
        if (parent.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // First match wins: with one item, position 0 takes the first-item branch.
            when (position) {
                0 -> {
                    imageSpacingHorizontal = (12 * density).toInt()
                    imageSpacingVertical = (10 * density).toInt()
                    outRect.set(
                        imageSpacingHorizontal,
                        imageSpacingVertical,
                        (5 * density).toInt(),
                        imageSpacingVertical,
                    )
                }

                (parent.adapter?.itemCount ?: parent.childCount) - 1 -> {
                    imageSpacingHorizontal = (5 * density).toInt()
                    imageSpacingVertical = (10 * density).toInt()
                    outRect.set(
                        imageSpacingHorizontal,
                        imageSpacingVertical,
                        (12 * density).toInt(),
                        imageSpacingVertical,
                    )
                }

                else -> {
                    imageSpacingHorizontal = (5 * density).toInt()
                    imageSpacingVertical = (10 * density).toInt()
                    outRect.set(
                        imageSpacingHorizontal,
                        imageSpacingVertical,
                        imageSpacingHorizontal,
                        imageSpacingVertical,
                    )
                }
            }
        } else {
            // Row 0, positions 0 and 1, gets 10dp on top; later rows get 5dp.
            val top = if (position / 2 == 0) 10f * density else 5f * density
            val bottom =
                if (position / 2 == ((parent.adapter?.itemCount ?: parent.childCount) - 1) / 2) {
                    10f * density
                } else {
                    5f * density
                }
            // Even positions form the left column with 12dp outer left; odd positions form the
            // right column with 12dp outer right.
            if (position % 2 == 0) {
                outRect.set(
                    (12 * density).toInt(),
                    top.toInt(),
                    (5 * density).toInt(),
                    bottom.toInt(),
                )
            } else {
                outRect.set(
                    (5 * density).toInt(),
                    top.toInt(),
                    (12 * density).toInt(),
                    bottom.toInt(),
                )
            }
        }
    }
}
