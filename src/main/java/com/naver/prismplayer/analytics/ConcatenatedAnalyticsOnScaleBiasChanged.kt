/*
 * Passes the given snapshot to the listener's onScaleBiasChanged through a stateless singleton
 * callback.
 */
package com.naver.prismplayer.analytics

internal object ConcatenatedAnalyticsOnScaleBiasChanged : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onScaleBiasChanged(snapshot)
    }
}
