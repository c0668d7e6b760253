/*
 * Stateless singleton forwarding only the snapshot to onScreenModeChanged; it carries no event
 * data.
 */
package com.naver.prismplayer.analytics

private object ScreenModeDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onScreenModeChanged(snapshot)
    }
}
