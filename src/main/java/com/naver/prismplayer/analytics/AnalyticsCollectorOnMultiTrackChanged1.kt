/*
 * Singleton with no fields. Each invoke forwards the snippet alone to the given listener's
 * onMultiTrackChanged and returns nothing.
 */
package com.naver.prismplayer.analytics

/**
 * Multi track changed handlers
 */
internal object AnalyticsCollectorOnMultiTrackChanged1 : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        dispatchEvent.onMultiTrackChanged(dispatchContext)
    }
}
