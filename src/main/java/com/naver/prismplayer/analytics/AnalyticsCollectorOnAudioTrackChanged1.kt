/*
 * Singleton with no fields. Each invoke calls onAudioTrackChanged on the given listener and passes
 * the snippet unchanged.
 */
package com.naver.prismplayer.analytics

/**
 * Audio track changed handlers
 */
internal object AnalyticsCollectorOnAudioTrackChanged1 : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        dispatchEvent.onAudioTrackChanged(dispatchContext)
    }
}
