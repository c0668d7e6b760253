/*
 * Passes the given snapshot to the listener's onScreenModeChanged; one stateless object is reused
 * for each call.
 */
package com.naver.prismplayer.analytics

internal object ConcatenatedAnalyticsOnScreenModeChanged : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onScreenModeChanged(snapshot)
    }
}
