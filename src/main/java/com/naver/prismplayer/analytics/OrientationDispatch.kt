/*
 * Stateless singleton passing only the snapshot to onOrientationChanged; no event payload is
 * stored.
 */
package com.naver.prismplayer.analytics

private object OrientationDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onOrientationChanged(snapshot)
    }
}
