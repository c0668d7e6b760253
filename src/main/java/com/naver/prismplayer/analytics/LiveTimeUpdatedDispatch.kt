/*
 * Turns an Interval event into a live-time update for analytics listeners.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2

internal class LiveTimeUpdatedDispatch(
    private val event: PlayerEvent2
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // Any other event type throws ClassCastException; startMs and endMs are forwarded as the
        // two times, in that order.
        val interval = event as PlayerEvent2.Interval
        listener.onLiveTimeUpdated(snapshot, interval.startMs, interval.endMs)
    }
}
