/*
 * Turns RecyclerView scroll events into position callbacks by asking the SnapHelper which item
 * view it would snap to. Each scroll step is forwarded and may fire onPositionSnapped when the
 * snap target changes. Each idle state fires onPositionMoved when the position changed, or
 * onPositionSettled when it did not. The two position fields advance on their own, and both start
 * at 0.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.snap

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

class SnapOnScrollListener(
    private val snapHelper: SnapHelper, private var snapListener: OnSnapHelperListener? = null
) : RecyclerView.OnScrollListener() {

    private var lastSnapPosition = 0
    private var lastScrollPosition = 0

    private fun findSnapPosition(recyclerView: RecyclerView): Int {
        // Falls back to 0 when there is no layout manager or snap view. Because both fields also
        // start at 0, a first snap to item 0 raises no snapped or moved event.
        val layoutManager = recyclerView.layoutManager ?: return 0
        val snapView = snapHelper.findSnapView(layoutManager) ?: return 0

        return layoutManager.getPosition(snapView)
    }

    private fun notifyPositionSnapped(recyclerView: RecyclerView) {
        val newSnapPosition = findSnapPosition(recyclerView)
        if (lastSnapPosition != newSnapPosition) {
            snapListener?.onPositionSnapped(newSnapPosition)
            lastSnapPosition = newSnapPosition
        }
    }

    private fun notifyScrollIdle(recyclerView: RecyclerView) {
        val newSnapPosition = findSnapPosition(recyclerView)
        when {
            lastScrollPosition != newSnapPosition -> {
                // isNext is true when the new position is higher than the last idle one: going from
                // 2 to 3 passes true, and going from 3 to 2 passes false.
                snapListener?.onPositionMoved(
                    newSnapPosition, lastScrollPosition < newSnapPosition
                )
                lastScrollPosition = newSnapPosition
            }

            else -> snapListener?.onPositionSettled(newSnapPosition)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifyScrollIdle(recyclerView)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Passes the position from the last idle state, not the current snap target, so during a
        // scroll it lags behind the item being snapped to.
        snapListener?.onSnapScrolled(recyclerView, dx, dy, lastScrollPosition)
        notifyPositionSnapped(recyclerView)
    }
}
