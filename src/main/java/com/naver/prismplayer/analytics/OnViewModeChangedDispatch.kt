/*
 * Stateless singleton function that forwards each event snippet unchanged to the listener's
 * view-mode callback, with no return value.
 */
package com.naver.prismplayer.analytics

/** Cached dispatcher for [AnalyticsListener.onViewModeChanged]. */
internal object OnViewModeChangedDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, event: EventSnippet) {
        listener.onViewModeChanged(event)
    }
}
