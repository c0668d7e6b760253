/*
 * Reports media-load info through the undelivered-event callback by rebuilding it as a player
 * event.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.MediaLoadEventInfo
import com.naver.prismplayer.player.PlayerEvent2

private class UndeliveredMediaLoadDispatch(
    private val info: MediaLoadEventInfo
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // A new ResourceTiming is built on every invoke from the info's uri, load duration, bytes
        // loaded and event time, in that constructor order.
        listener.onUndeliveredAnalyticsEvent(
            snapshot,
            PlayerEvent2.ResourceTiming(info.uri, info.loadDurationMs, info.bytesLoaded, info.eventTimeMs)
        )
    }
}
