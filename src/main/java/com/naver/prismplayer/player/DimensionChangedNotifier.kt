/*
 * Passes the media dimension of a MediaDimensionEvent to one listener; other event subtypes make
 * the cast throw.
 */
package com.naver.prismplayer.player

internal class DimensionChangedNotifier(private val event: PlayerEvent) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyDimensionChanged(listener)

    fun notifyDimensionChanged(listener: EventListener) {
        listener.onDimensionChanged((event as PlayerEvent.MediaDimensionEvent).mediaDimension)
    }
}
