package com.naver.prismplayer.analytics

/**
 * The action string is forwarded as given; no check for empty values.
 */
internal class ConcatenatedAnalyticsOnUserInteraction(private val action: String) : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onUserInteraction(snapshot, action)
    }
}
