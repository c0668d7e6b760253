/*
 * Reports the player state it was built with to one listener each time it is invoked.
 */
package com.naver.prismplayer.player

internal class StateChangedNotifier(private val state: PrismPlayer.State) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyStateChanged(listener)

    fun notifyStateChanged(listener: EventListener) {
        listener.onStateChanged(state)
    }
}
