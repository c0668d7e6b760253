/*
 * Passes the given snapshot to the listener's onVideoTrackChanged; one stateless object is reused
 * for each call.
 */
package com.naver.prismplayer.analytics

internal object ConcatenatedAnalyticsOnVideoTrackChanged : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onVideoTrackChanged(snapshot)
    }
}
