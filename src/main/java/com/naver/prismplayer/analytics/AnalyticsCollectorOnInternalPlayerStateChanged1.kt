package com.naver.prismplayer.analytics

/**
 * Carries no payload; it reports only that a quality change started.
 */
internal object AnalyticsCollectorOnInternalPlayerStateChanged1 : Function2<AnalyticsEventListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsEventListener, dispatchContext: EventSnippet) {
        dispatchEvent.onQualityChangeStarted(dispatchContext)
    }
}
