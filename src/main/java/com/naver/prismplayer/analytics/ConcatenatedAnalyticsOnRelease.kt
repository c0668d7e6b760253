/*
 * Passes the given snapshot to the listener's onRelease through a stateless singleton callback.
 */
package com.naver.prismplayer.analytics

internal object ConcatenatedAnalyticsOnRelease : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onRelease(snapshot)
    }
}
