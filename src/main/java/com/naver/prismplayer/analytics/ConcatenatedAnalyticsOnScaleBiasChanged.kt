package com.naver.prismplayer.analytics

/**
 * Stateless adapter that calls onScaleBiasChanged with the given snapshot and nothing more.
 */
internal object ConcatenatedAnalyticsOnScaleBiasChanged : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onScaleBiasChanged(snapshot)
    }
}
