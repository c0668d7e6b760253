/*
 * Resets the baselines that ProgressAction subtracts from. For an ad it also increments
 * droppedFrameCount and sets isPlaying.
 */
package com.naver.prismplayer.analytics

internal class TimelineChangedAction(
    private val snippet: EventSnippet
): (NeloAnalyticsImpl.LogContext) -> Unit {
    override fun invoke(log: NeloAnalyticsImpl.LogContext) {
        log.lastPlayTime = 0L
        log.lastSeekTime = 0L

        if (snippet.isAd) {
            log.droppedFrameCount++
            log.isPlaying = true
        }
    }
}
