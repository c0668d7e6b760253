package com.naver.prismplayer.analytics

/**
 * Stateless; the listener gets nothing beyond the snapshot it is handed.
 */
private object ScreenModeDispatch : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onScreenModeChanged(snapshot)
    }
}
