/*
 * Passes an intercepted error to a listener's onInterceptError with its error, retry count, delay
 * and interceptor; ErrorRecoveredDispatch sends the same fields as recovered.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent

internal class InterceptErrorDispatch(private val event: PlayerEvent.InterceptedErrorEvent) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onInterceptError(
            snapshot,
            event.error, event.retryCount, event.delayMs, event.interceptor
        )
    }
}
