/*
 * Turns each playback progress snippet into time added to the log context, using the difference
 * from the previous progress as the amount.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.utils.isWifiConnected
import com.naver.prismplayer.Lifecycle
import com.naver.prismplayer.player.cast.CastHelper
internal class ProgressAction(
    private val snippet: EventSnippet,
    private val impl: NeloAnalyticsImpl
): (NeloAnalyticsImpl.LogContext) -> Unit {
    override fun invoke(log: NeloAnalyticsImpl.LogContext) {
        if (snippet.isAd) {
            // For ads, the gap since lastPlayTime goes to stallTime: a lastPlayTime of 3000 and
            // watchingTimeMs of 4500 add 1500.
            log.stallTime += snippet.watchingTimeMs - log.lastPlayTime
            log.lastPlayTime = snippet.watchingTimeMs

            if (log.isPlaying) {
                log.isPlaying = false
                // TimelineChangedAction sets isPlaying, so each ad adds its duration only once.
                log.playbackPosition += snippet.durationMs
            }
        } else {
            // TimelineChangedAction resets lastSeekTime to 0, so the first progress after a
            // timeline change counts the whole watchingTimeMs.
            val progress = snippet.watchingTimeMs - log.lastSeekTime
            // The delta goes into at most one mode field: PIP to seekCount, FEED view to
            // downloadSpeed, other modes to bandwidthSum, and CAST and BG to none.
            when(snippet.playMode) {
                PlayMode.CAST -> {
                    // Cast playback is not counted here.
                }
                PlayMode.BG -> {}
                PlayMode.PIP -> {
                    log.seekCount += progress
                }
                else -> {
                    if (snippet.viewMode == ViewMode.FEED) {
                        log.downloadSpeed += progress
                    } else {
                        log.bandwidthSum += progress
                    }
                }
            }

            // These checks do not depend on the mode branch, so one delta can be added to several
            // fields.
            if (CastHelper.isCastConnected(impl.player)) {
                log.loadedBytes += progress
            }

            if (Lifecycle.current().isInBackground) {
                log.stallCount += progress
            }

            // elapsedTime gets every content delta, and then lastSeekTime moves forward so the
            // next delta starts from here.
            log.elapsedTime += progress
            log.lastSeekTime = snippet.watchingTimeMs

            if (isWifiConnected(impl.getApplicationContext())) {
                log.latency += progress
            }

            // durationMs is copied only while bufferingTime is still 0.
            if (log.bufferingTime == 0L) {
                log.bufferingTime = snippet.durationMs
            }
            // Only positive buffered durations are sampled.
            if (snippet.bufferedDurationMs > 0L) {
                log.averageBufferLevel.addSample(snippet.bufferedDurationMs)
            }
        }
    }
}
