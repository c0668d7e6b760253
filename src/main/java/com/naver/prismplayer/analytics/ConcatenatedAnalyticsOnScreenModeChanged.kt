package com.naver.prismplayer.analytics

/**
 * Has no fields, so the single object is reused for screen-mode notifications.
 */
internal object ConcatenatedAnalyticsOnScreenModeChanged : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onScreenModeChanged(snapshot)
    }
}
