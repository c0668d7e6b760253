/*
 * Passes an audio session id to one listener; any event that is not an IntValueEvent makes the
 * cast throw.
 */
package com.naver.prismplayer.player

internal class AudioSessionIdNotifier(private val event: PlayerEvent) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyAudioSessionId(listener)

    fun notifyAudioSessionId(listener: EventListener) {
        listener.onAudioSessionId((event as PlayerEvent.IntValueEvent).value)
    }
}
