/*
 * Holds the vertical direction of a flick and reports UP and DOWN swipes as click events through
 * the log client.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.model

import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClickEvent
import com.navercorp.android.selective.livecommerceviewer.tools.ace.ShoppingLiveViewerNlogClient

internal enum class ShoppingLiveViewerFlickingDirection {
    UP,
    DOWN,
    IDLE;

    fun sendNlogClickEvent() {
        // IDLE falls to the else branch and returns early, so no event is sent for it.
        val nlogClickEvent = when (this) {
            UP -> ShoppingLiveViewerNlogClickEvent.SWIPE_UP
            DOWN -> ShoppingLiveViewerNlogClickEvent.SWIPE_DOWN
            else -> return
        }
        ShoppingLiveViewerNlogClient.sendNlogClickEvent(nlogClickEvent)
    }

    companion object {
        val TAG: String = ShoppingLiveViewerFlickingDirection::class.java.simpleName
    }
}
