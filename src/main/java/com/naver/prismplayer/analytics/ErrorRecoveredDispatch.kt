package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

internal class ErrorRecoveredDispatch(private val event: PlayerEvent.InterceptedErrorEvent) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // This takes the same payload as InterceptErrorDispatch but reports it as
        // recovered rather than intercepted.
        listener.onErrorRecovered(
            snapshot,
            event.error, event.retryCount, event.delayMs, event.interceptor
        )
    }
}
