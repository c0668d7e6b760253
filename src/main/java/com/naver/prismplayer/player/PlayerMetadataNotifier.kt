/*
 * Passes a ready list of metadata entries to one listener, unlike MetadataEventNotifier, which
 * first extracts its metadata from an event.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.metadata.MetadataEntry

internal class PlayerMetadataNotifier(private val metadata: List<MetadataEntry>) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyMetadataChanged(listener)

    fun notifyMetadataChanged(listener: EventListener) {
        listener.onMetadataChanged(metadata)
    }
}
