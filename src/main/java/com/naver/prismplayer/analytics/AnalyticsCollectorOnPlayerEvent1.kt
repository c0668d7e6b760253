package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

internal class AnalyticsCollectorOnPlayerEvent1(private val event: PlayerEvent.InterceptedErrorEvent) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        // This takes the same payload as AnalyticsCollectorOnPlayerEvent2 but reports it as
        // recovered rather than intercepted.
        dispatchEvent.onErrorRecovered(
            dispatchContext,
            event.error, event.retryCount, event.delayMs, event.interceptor
        )
    }
}
