package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

internal class AnalyticsCollectorOnPlayerEvent2(private val event: PlayerEvent.InterceptedErrorEvent) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        // Reports the intercepted error with its retry count, retry delay in milliseconds and
        // interceptor.
        dispatchEvent.onInterceptError(
            dispatchContext,
            event.error, event.retryCount, event.delayMs, event.interceptor
        )
    }
}
