package com.naver.prismplayer.analytics

/**
 * Has no fields, so one shared instance handles every track-change dispatch.
 */
internal object ConcatenatedAnalyticsOnVideoTrackChanged : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onVideoTrackChanged(snapshot)
    }
}
