/*
 * Callable that stamps its media time on an Event, then clears its seeking state with
 * seeking(false).
 */
package com.naver.prismplayer.analytics.qoe

internal class SeekFinishedLambda(val mediaTime: Long) : (Event) -> Unit {
    override fun invoke(event: Event) {
        applySeekFinished(event)
    }

    fun applySeekFinished(event: Event) {
        event.mediaTime = mediaTime
        event.seeking(false)
    }
}
