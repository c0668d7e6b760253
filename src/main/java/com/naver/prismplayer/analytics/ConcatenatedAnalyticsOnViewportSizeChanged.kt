/*
 * Passes the given snapshot to the listener's onViewportSizeChanged; one stateless object is
 * reused for each call.
 */
package com.naver.prismplayer.analytics

internal object ConcatenatedAnalyticsOnViewportSizeChanged : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onViewportSizeChanged(snapshot)
    }
}
