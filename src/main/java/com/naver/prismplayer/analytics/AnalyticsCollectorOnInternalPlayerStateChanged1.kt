/*
 * Singleton with no fields. Each invoke calls onQualityChangeStarted on the given listener,
 * passing only the snippet.
 */
package com.naver.prismplayer.analytics

internal object AnalyticsCollectorOnInternalPlayerStateChanged1 : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        dispatchEvent.onQualityChangeStarted(dispatchContext)
    }
}
