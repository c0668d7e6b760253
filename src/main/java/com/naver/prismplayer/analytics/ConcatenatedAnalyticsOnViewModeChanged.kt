package com.naver.prismplayer.analytics

/**
 * Adapter that calls onViewModeChanged with the snapshot and no extra data.
 */
internal object ConcatenatedAnalyticsOnViewModeChanged : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onViewModeChanged(snapshot)
    }
}
