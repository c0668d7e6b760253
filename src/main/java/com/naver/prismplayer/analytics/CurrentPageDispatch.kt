/*
 * Stateless singleton that passes just the snapshot to onCurrentPageChanged; no event data is
 * carried.
 */
package com.naver.prismplayer.analytics

private object CurrentPageDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onCurrentPageChanged(snapshot)
    }
}
