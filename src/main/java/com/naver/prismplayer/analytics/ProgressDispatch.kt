package com.naver.prismplayer.analytics

/**
 * Stateless singleton; the progress call passes the snapshot and nothing else.
 */
private object ProgressDispatch : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onProgress(snapshot)
    }
}
