/*
 * Passes a TimeRangeEvent's start and end times, plus whether the user started the seek, to one
 * listener; other subtypes make the cast throw.
 */
package com.naver.prismplayer.player

internal class SeekStartedNotifier(private val event: PlayerEvent, private val isUserInitiated: Boolean) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifySeekStarted(listener)

    fun notifySeekStarted(listener: EventListener) {
        val seekEvent = event as PlayerEvent.TimeRangeEvent
        listener.onSeekStarted(seekEvent.startTime, seekEvent.endTime, isUserInitiated)
    }
}
