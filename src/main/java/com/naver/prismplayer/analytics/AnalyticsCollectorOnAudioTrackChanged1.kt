package com.naver.prismplayer.analytics

/**
 * Audio track changed handlers
 */
internal object AnalyticsCollectorOnAudioTrackChanged1 : Function2<AnalyticsEventListener, EventSnippet, Unit> {
    /**
     * Carries no payload, so this single instance serves every dispatch.
     */
    override fun invoke(dispatchEvent: AnalyticsEventListener, dispatchContext: EventSnippet) {
        dispatchEvent.onAudioTrackChanged(dispatchContext)
    }
}
