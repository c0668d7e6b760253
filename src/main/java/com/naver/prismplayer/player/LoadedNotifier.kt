/*
 * Stateless singleton that tells one listener loading has finished; one shared instance serves
 * every call.
 */
package com.naver.prismplayer.player

internal object LoadedNotifier : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyLoaded(listener)

    fun notifyLoaded(listener: EventListener) {
        listener.onLoaded()
    }
}
