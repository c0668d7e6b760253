/*
 * Stateless singleton forwarding only the snapshot to onDisplayModeChanged; it holds no event
 * data.
 */
package com.naver.prismplayer.analytics

private object DisplayModeDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onDisplayModeChanged(snapshot)
    }
}
