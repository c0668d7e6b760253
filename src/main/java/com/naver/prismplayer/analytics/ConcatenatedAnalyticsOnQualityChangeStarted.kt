package com.naver.prismplayer.analytics

/**
 * Stateless singleton that forwards only the snapshot to onQualityChangeStarted, adding no
 * arguments.
 */
internal object ConcatenatedAnalyticsOnQualityChangeStarted : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onQualityChangeStarted(snapshot)
    }
}
