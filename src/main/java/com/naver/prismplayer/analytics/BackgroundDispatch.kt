/*
 * Stateless singleton that forwards only the snapshot to the listener's onBackground callback.
 */
package com.naver.prismplayer.analytics

private object BackgroundDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onBackground(snapshot)
    }
}
