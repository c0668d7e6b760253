/*
 * Reports a loaded manifest, with its URI, to analytics listeners.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2

internal class ManifestChangedDispatch(
    private val event: PlayerEvent2
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // Throws ClassCastException unless the event is ManifestLoaded; the uri goes before the
        // manifest itself.
        val manifest = event as PlayerEvent2.ManifestLoaded
        listener.onManifestChanged(snapshot, manifest.uri, manifest.manifest)
    }
}
