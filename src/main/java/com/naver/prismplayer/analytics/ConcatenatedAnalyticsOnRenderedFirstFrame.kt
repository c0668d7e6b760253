package com.naver.prismplayer.analytics

/**
 * Singleton that passes just the snapshot to the listener's onRenderedFirstFrame.
 */
internal object ConcatenatedAnalyticsOnRenderedFirstFrame : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onRenderedFirstFrame(snapshot)
    }
}
