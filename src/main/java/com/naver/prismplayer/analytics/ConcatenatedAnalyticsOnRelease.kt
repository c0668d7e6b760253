package com.naver.prismplayer.analytics

/**
 * Has no state, so one shared instance serves every release dispatch.
 */
internal object ConcatenatedAnalyticsOnRelease : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onRelease(snapshot)
    }
}
