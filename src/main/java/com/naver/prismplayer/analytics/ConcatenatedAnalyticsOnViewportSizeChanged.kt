package com.naver.prismplayer.analytics

/**
 * Stateless singleton that passes the snapshot to onViewportSizeChanged.
 */
internal object ConcatenatedAnalyticsOnViewportSizeChanged : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onViewportSizeChanged(snapshot)
    }
}
