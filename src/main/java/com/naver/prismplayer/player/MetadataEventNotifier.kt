/*
 * Passes the metadata of a MetadataEvent to one listener; any other event subtype makes the cast
 * throw ClassCastException.
 */
package com.naver.prismplayer.player

internal class MetadataEventNotifier(private val event: PlayerEvent) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyMetadataChanged(listener)

    fun notifyMetadataChanged(listener: EventListener) {
        listener.onMetadataChanged((event as PlayerEvent.MetadataEvent).metadata)
    }
}
