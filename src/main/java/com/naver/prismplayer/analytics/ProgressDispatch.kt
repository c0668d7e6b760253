/*
 * Stateless singleton that forwards only the snapshot to the listener's onProgress callback.
 */
package com.naver.prismplayer.analytics

private object ProgressDispatch : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onProgress(snapshot)
    }
}
