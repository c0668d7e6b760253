/*
 * Singleton with no fields. Each invoke forwards the snippet alone to the given listener's
 * onMediaTextChanged and returns nothing.
 */
package com.naver.prismplayer.analytics

/**
 * Media text changed handlers
 */
internal object AnalyticsCollectorOnMediaTextChanged1 : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        dispatchEvent.onMediaTextChanged(dispatchContext)
    }
}
