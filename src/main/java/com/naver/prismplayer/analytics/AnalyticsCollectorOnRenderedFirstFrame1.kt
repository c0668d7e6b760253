/*
 * Singleton with no fields. Each invoke forwards the snippet alone to the given listener's
 * onRenderedFirstFrame.
 */
package com.naver.prismplayer.analytics

/**
 * Rendering handlers
 */
internal object AnalyticsCollectorOnRenderedFirstFrame1 : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        dispatchEvent.onRenderedFirstFrame(dispatchContext)
    }
}
