/*
 * Forwards a snapshot to onSeekFinished along with the position captured at construction, which is
 * passed on as is.
 */
package com.naver.prismplayer.analytics

internal class ConcatenatedAnalyticsOnSeekFinished(private val positionMs: Long) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onSeekFinished(snapshot, positionMs)
    }
}
