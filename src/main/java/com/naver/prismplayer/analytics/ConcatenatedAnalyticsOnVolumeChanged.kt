package com.naver.prismplayer.analytics

/**
 * Has no state of its own and forwards only the snapshot to onVolumeChanged.
 */
internal object ConcatenatedAnalyticsOnVolumeChanged : (AnalyticsEventListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) {
        listener.onVolumeChanged(snapshot)
    }
}
