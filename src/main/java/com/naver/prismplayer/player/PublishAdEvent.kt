/*
 * Callback that forwards the ad event inside the stored player event to an EventListener; the
 * event must be an AdPlayerEvent or the cast throws.
 */
package com.naver.prismplayer.player

internal class PublishAdEvent(
    private val event: PlayerEvent
) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyAdEvent(listener)

    internal fun notifyAdEvent(listener: EventListener) {
        listener.onAdEvent((event as PlayerEvent.AdPlayerEvent).adEvent)
    }
}
