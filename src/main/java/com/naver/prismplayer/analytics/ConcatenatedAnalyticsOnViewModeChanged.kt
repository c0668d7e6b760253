/*
 * Passes the given snapshot to the listener's onViewModeChanged through a stateless singleton
 * callback.
 */
package com.naver.prismplayer.analytics

internal object ConcatenatedAnalyticsOnViewModeChanged : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onViewModeChanged(snapshot)
    }
}
