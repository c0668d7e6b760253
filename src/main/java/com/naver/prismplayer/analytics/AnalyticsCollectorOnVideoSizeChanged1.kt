/*
 * Singleton with no fields. Each invoke forwards the snippet alone to the given listener's
 * onVideoSizeChanged and returns nothing.
 */
package com.naver.prismplayer.analytics

/**
 * Video size changed handlers
 */
internal object AnalyticsCollectorOnVideoSizeChanged1 : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        dispatchEvent.onVideoSizeChanged(dispatchContext)
    }
}
