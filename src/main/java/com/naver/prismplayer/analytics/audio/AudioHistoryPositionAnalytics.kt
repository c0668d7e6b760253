/*
 * Reports the playback position to a history endpoint whenever the player enters PLAYING, PAUSED
 * or FINISHED, after a seek finishes, and on reset. Each report reads the url and callback data
 * from the current source. It marks the item completed when the player is FINISHED or the position
 * has reached the duration, and sends the position in seconds. lastPosition suppresses repeated
 * reports of the same value and is zeroed after the reset report, so the next item starts fresh.
 */
package com.naver.prismplayer.analytics.audio

import com.naver.prismplayer.analytics.EventSnippet
import com.naver.prismplayer.analytics.SourceAwareAnalyticsListener
import com.naver.prismplayer.api.sendAudioHistoryPosition
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.PrismPlayerException
import com.naver.prismplayer.utils.runCatchingOrNull

class AudioHistoryPositionAnalytics : SourceAwareAnalyticsListener() {

    companion object {
        private const val TAG = "AudioHistoryPositionAnalytics"
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Public Property
    //////////////////////////////////////////////////////////////////////////////////
    override val sourceKey: String
        get() = name

    //////////////////////////////////////////////////////////////////////////////////
    // Private Property
    //////////////////////////////////////////////////////////////////////////////////
    private val name = "AudioMediaApi@PlayHistoryPosition"

    //////////////////////////////////////////////////////////////////////////////////
    // Member Variable
    //////////////////////////////////////////////////////////////////////////////////
    private var lastPosition = 0L

    //////////////////////////////////////////////////////////////////////////////////
    // Private Method
    //////////////////////////////////////////////////////////////////////////////////
    private fun sendPosition(snippet: EventSnippet) {
        // Both values come from the current source. If either is missing, an error is logged,
        // nothing is sent and lastPosition is left unchanged.
        val apiUrl = url
        val callbackData = source?.callbackData
        if (apiUrl == null || callbackData == null) {
            "sendApi: invalid arguments apiUrl = $apiUrl callbackData = $callbackData".let {
                Logger.error(TAG, it)
            }
            return
        }
        // Example: position 180000 with duration 180000 counts as completed, and 180.0 seconds is
        // sent. When durationMs is zero or below, any non-negative position counts as completed,
        // so the duration itself is reported; a negative duration is then dropped by the check
        // below.
        val isCompleted =
            snippet.playerState == PrismPlayer.State.FINISHED || snippet.currentPositionMs >= snippet.durationMs
        val position = if (isCompleted) snippet.durationMs else snippet.currentPositionMs
        // lastPosition starts at 0, so a position of 0 is never sent right after construction or
        // reset.
        if (lastPosition == position || position < 0) {
            // 중복호출 방지
            return
        }
        // Recorded before the request is made, so a failed request is not repeated for the same
        // position.
        lastPosition = position
        runCatchingOrNull {
            // Converts milliseconds to seconds as a Double; for example, 65432 ms is sent as
            // 65.432. The returned Disposable is not kept, so the request outlives a reset.
            sendAudioHistoryPosition(
                url!!, sourceType, position.toDouble() / 1000, isCompleted,
                body = source!!.callbackData!!
            )
                .subscribe({
                }, {
                    "sendLog : error = $it".let {
                        Logger.error(TAG, it)
                    }
                })
        }
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Override Method
    //////////////////////////////////////////////////////////////////////////////////
    override fun onReset(snippet: EventSnippet) {
        super.onReset(snippet)
        // Reports the last position before lastPosition is zeroed. Zeroing first would let a
        // position of 0 pass the duplicate check for the old item.
        sendPosition(snippet)
        lastPosition = 0L
    }

    override fun onPlayerStateChanged(
        snippet: EventSnippet,
        state: PrismPlayer.State,
        exception: PrismPlayerException?
    ) {
        super.onPlayerStateChanged(snippet, state, exception)
        // Only these three states produce a report; buffering, idle and the other states are
        // ignored.
        when (state) {
            PrismPlayer.State.PLAYING,
            PrismPlayer.State.PAUSED,
            PrismPlayer.State.FINISHED -> {
                val msg = "onPlayerStateChanged : state = $state"
                Logger.info(TAG, msg)
                sendPosition(snippet)
            }
            else -> {

            }
        }
    }

    override fun onSeekFinished(snippet: EventSnippet, positionMs: Long) {
        super.onSeekFinished(snippet, positionMs)
        sendPosition(snippet)
    }
}
