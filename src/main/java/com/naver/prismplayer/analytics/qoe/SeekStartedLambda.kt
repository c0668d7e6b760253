/*
 * Callable that stamps its media time on an Event, then marks it as seeking with seeking(true).
 */
package com.naver.prismplayer.analytics.qoe

internal class SeekStartedLambda(val mediaTime: Long) : (Event) -> Unit {
    override fun invoke(event: Event) {
        applySeekStarted(event)
    }

    fun applySeekStarted(event: Event) {
        event.mediaTime = mediaTime
        event.seeking(true)
    }
}
