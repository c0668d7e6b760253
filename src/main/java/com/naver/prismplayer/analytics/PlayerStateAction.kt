/*
 * Updates the log context after a player state change.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PrismPlayer

internal class PlayerStateAction(
    private val snippet: EventSnippet,
    private val state: PrismPlayer.State,
    private val impl: NeloAnalyticsImpl,
): (NeloAnalyticsImpl.LogContext) -> Unit {
    override fun invoke(log: NeloAnalyticsImpl.LogContext) {
        if (!snippet.isAd) {
            // Buffer averaging pauses in every state except PLAYING, for content only.
            log.averageBufferLevel.setPaused(state != PrismPlayer.State.PLAYING)
        }
        if (state == PrismPlayer.State.FINISHED) {
            // Reaching FINISHED sets hasLoadError.
            log.hasLoadError = true
        }
        if (state == PrismPlayer.State.INITIAL_BUFFERING) {
            // This writes impl.logContext, not the log argument; null playbackParams disables it.
            impl.logContext.isEnabled = snippet.playbackParams?.audioOffload ?: false
        }
    }
}
