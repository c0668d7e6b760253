/*
 * Passes the cue text of a TextEvent to one listener; any other event subtype makes the cast
 * throw.
 */
package com.naver.prismplayer.player

internal class CueTextNotifier(private val event: PlayerEvent) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyCueText(listener)

    fun notifyCueText(listener: EventListener) {
        listener.onCueText((event as PlayerEvent.TextEvent).text)
    }
}
