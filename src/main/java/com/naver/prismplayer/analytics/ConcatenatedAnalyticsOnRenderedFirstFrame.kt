/*
 * Passes the given snapshot to the listener's onRenderedFirstFrame; one stateless object is reused
 * for each call.
 */
package com.naver.prismplayer.analytics

internal object ConcatenatedAnalyticsOnRenderedFirstFrame : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onRenderedFirstFrame(snapshot)
    }
}
