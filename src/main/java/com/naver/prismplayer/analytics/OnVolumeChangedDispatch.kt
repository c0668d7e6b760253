/*
 * Stateless singleton function that relays each event snippet unchanged to the listener's volume
 * callback, returning nothing.
 */
package com.naver.prismplayer.analytics

/** Cached dispatcher for [AnalyticsListener.onVolumeChanged]. */
internal object OnVolumeChangedDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, event: EventSnippet) {
        listener.onVolumeChanged(event)
    }
}
