/*
 * Singleton with no fields. Each invoke calls onQualityChangeCompleted on the given listener,
 * passing only the snippet.
 */
package com.naver.prismplayer.analytics

internal object AnalyticsCollectorOnPlayerStateChanged3 : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        dispatchEvent.onQualityChangeCompleted(dispatchContext)
    }
}
