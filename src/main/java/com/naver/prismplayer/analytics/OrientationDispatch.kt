package com.naver.prismplayer.analytics

/**
 * Holds no state, so one shared object serves every orientation dispatch.
 */
private object OrientationDispatch : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onOrientationChanged(snapshot)
    }
}
