/*
 * Passes the given snapshot to the listener's onVideoSizeChanged through a stateless singleton
 * callback.
 */
package com.naver.prismplayer.analytics

internal object ConcatenatedAnalyticsOnVideoSizeChanged : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onVideoSizeChanged(snapshot)
    }
}
