/*
 * Passes the given snapshot to the listener's onQualityChangeStarted; the single stateless object
 * serves every call.
 */
package com.naver.prismplayer.analytics

internal object ConcatenatedAnalyticsOnQualityChangeStarted : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onQualityChangeStarted(snapshot)
    }
}
