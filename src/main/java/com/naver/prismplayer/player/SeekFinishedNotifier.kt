/*
 * Passes the position of a PositionEvent and whether the user started the seek to one listener;
 * other event subtypes make the cast throw.
 */
package com.naver.prismplayer.player

internal class SeekFinishedNotifier(private val event: PlayerEvent, private val isUserInitiated: Boolean) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifySeekFinished(listener)

    fun notifySeekFinished(listener: EventListener) {
        listener.onSeekFinished((event as PlayerEvent.PositionEvent).position, isUserInitiated)
    }
}
