/*
 * Stateless singleton that tells one listener playback has started; the same instance can be
 * reused for every listener.
 */
package com.naver.prismplayer.player

internal object PlayStartedNotifier : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyPlayStarted(listener)

    fun notifyPlayStarted(listener: EventListener) {
        listener.onPlayStarted()
    }
}
