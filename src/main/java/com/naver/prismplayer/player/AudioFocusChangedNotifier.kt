/*
 * Passes an audio focus value to one listener; the event must be a DefaultValueEvent, or the cast
 * throws ClassCastException.
 */
package com.naver.prismplayer.player

internal class AudioFocusChangedNotifier(private val event: PlayerEvent) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyAudioFocusChanged(listener)

    fun notifyAudioFocusChanged(listener: EventListener) {
        listener.onAudioFocusChange((event as PlayerEvent.DefaultValueEvent).value)
    }
}
