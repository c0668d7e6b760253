package com.naver.prismplayer.analytics

/**
 * Stateless singleton that forwards only the snapshot to onVideoSizeChanged.
 */
internal object ConcatenatedAnalyticsOnVideoSizeChanged : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onVideoSizeChanged(snapshot)
    }
}
