/*
 * Passes the given snapshot to the listener's onVolumeChanged through a stateless singleton
 * callback.
 */
package com.naver.prismplayer.analytics

internal object ConcatenatedAnalyticsOnVolumeChanged : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onVolumeChanged(snapshot)
    }
}
