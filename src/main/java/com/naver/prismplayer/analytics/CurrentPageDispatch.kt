package com.naver.prismplayer.analytics

/**
 * Captures nothing; the snapshot is the only data the listener receives.
 */
private object CurrentPageDispatch : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onCurrentPageChanged(snapshot)
    }
}
