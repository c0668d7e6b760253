package com.naver.prismplayer.analytics

/**
 * Stateless singleton, so one shared instance handles every foreground dispatch.
 */
private object ForegroundDispatch : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onForeground(snapshot)
    }
}
