/*
 * Singleton with no fields. Each invoke forwards the snippet alone to the given listener's
 * onLiveStatusChanged and returns nothing.
 */
package com.naver.prismplayer.analytics

/**
 * Live status changed handlers
 */
internal object AnalyticsCollectorOnLiveStatusChanged1 : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        dispatchEvent.onLiveStatusChanged(dispatchContext)
    }
}
