package com.naver.prismplayer.analytics

internal class ConcatenatedAnalyticsOnSeekStarted(private val fromMs: Long, private val originMs: Long, private val toMs: Long) : (AnalyticsListener, EventSnippet) -> Unit {
    /**
     * With origin 2000 and duration 10000, from 1000 reports 0 and to 15000 reports 10000.
     */
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // Positions are made relative to the origin and clamped to [0, duration].
        listener.onSeekStarted(snapshot, (fromMs - originMs).coerceAtLeast(0).coerceAtMost(snapshot.durationMs),
                (toMs - originMs).coerceAtLeast(0).coerceAtMost(snapshot.durationMs))
    }
}
