/*
 * Stateless singleton that forwards only the snapshot to the listener's onForeground callback.
 */
package com.naver.prismplayer.analytics

private object ForegroundDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onForeground(snapshot)
    }
}
