/*
 * Holds a Throwable, an Int code, a Long timeMs and an ErrorInterceptor, and forwards all four in
 * that order after the snippet to onErrorRecovered.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.ErrorInterceptor

@Suppress("ClassName")
private class ConcatenatedAnalyticsOnErrorRecovered1(
        private val error: Throwable,
        private val code: Int,
        private val timeMs: Long,
        private val resolver: ErrorInterceptor
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onErrorRecovered(snapshot, error, code, timeMs, resolver)
}
