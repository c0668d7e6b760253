package com.naver.prismplayer.analytics

/**
 * Holds no state, so this single object is reused for every listener.
 */
private object BackgroundDispatch : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onBackground(snapshot)
    }
}
