package com.naver.prismplayer.analytics

/**
 * Carries no data of its own; only the snapshot is forwarded.
 */
private object DisplayModeDispatch : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onDisplayModeChanged(snapshot)
    }
}
