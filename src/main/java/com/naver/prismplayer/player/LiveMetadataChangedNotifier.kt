/*
 * Passes untyped live metadata, held from construction, to one listener whenever the object is
 * invoked.
 */
package com.naver.prismplayer.player

internal class LiveMetadataChangedNotifier(private val metadata: Any) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyLiveMetadataChanged(listener)

    fun notifyLiveMetadataChanged(listener: EventListener) {
        listener.onLiveMetadataChanged(metadata)
    }
}
