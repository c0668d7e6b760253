/*
 * Stateless singleton that hands each event snippet, unchanged, to the listener's screen-mode
 * callback and returns nothing.
 */
package com.naver.prismplayer.analytics

/** Cached dispatcher for [AnalyticsListener.onScreenModeChanged]. */
internal object OnScreenModeChangedDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, event: EventSnippet) {
        listener.onScreenModeChanged(event)
    }
}
