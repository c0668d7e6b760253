/*
 * Turns RecyclerView scroll events into snap callbacks for an optional OnSnapHelperListener, using
 * the position that snapHelper.getSnapPosition reports. It tracks two positions separately.
 * navigationPosition is checked on every scroll frame. snapPosition is compared only when
 * scrolling goes idle, so onSnapPositionChange or onSnapOriginalPosition fires once for each
 * settled scroll.
 */
package com.navercorp.android.selective.common.tools.snap

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.navercorp.android.selective.common.tools.extension.getSnapPosition

class SnapOnScrollListener(
    private val snapHelper: SnapHelper,
    private var onSnapHelperListener: OnSnapHelperListener? = null,
) : RecyclerView.OnScrollListener() {

    private var navigationPosition = 0
    /**
     * Both positions start at 0, so a first settle on item 0 reports onSnapOriginalPosition rather
     * than a change.
     */
    private var snapPosition = 0

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifySnapPositionChange(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // This passes the last settled snapPosition, not the live one, so during a drag it lags
        // until the scroll goes idle.
        onSnapHelperListener?.onScrolled(recyclerView, dx, dy, snapPosition)
        notifyNavigationPositionChange(recyclerView)
    }

    private fun notifyNavigationPositionChange(recyclerView: RecyclerView) {
        val newNavigationPosition = snapHelper.getSnapPosition(recyclerView)
        if (navigationPosition != newNavigationPosition) {
            onSnapHelperListener?.onNavigationPositionChange(newNavigationPosition)
            navigationPosition = newNavigationPosition
        }
    }

    private fun notifySnapPositionChange(recyclerView: RecyclerView) {
        val newSnapPosition = snapHelper.getSnapPosition(recyclerView)
        if (snapPosition != newSnapPosition) {
            // isNext is true when the position went up, e.g. 2 to 3 gives true and 3 to 2 gives
            // false.
            onSnapHelperListener?.onSnapPositionChange(newSnapPosition, snapPosition < newSnapPosition)
            snapPosition = newSnapPosition
        } else {
            onSnapHelperListener?.onSnapOriginalPosition(newSnapPosition)
        }
    }
}
