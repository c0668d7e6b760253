/*
 * Stores an Int count and a Long elapsedMs and passes both, in that order after the snippet, to
 * onDroppedVideoFrames.
 */
package com.naver.prismplayer.analytics

@Suppress("ClassName")
private class ConcatenatedAnalyticsOnDroppedVideoFrames1(
        private val count: Int,
        private val elapsedMs: Long
) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
            listener.onDroppedVideoFrames(snapshot, count, elapsedMs)
}
