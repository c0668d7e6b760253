package com.naver.prismplayer.analytics

/**
 * Multi track changed handlers
 */
internal object AnalyticsCollectorOnMultiTrackChanged1 : Function2<AnalyticsEventListener, EventSnippet, Unit> {
    /**
     * The changed tracks are not passed; listeners receive only the event context.
     */
    override fun invoke(dispatchEvent: AnalyticsEventListener, dispatchContext: EventSnippet) {
        dispatchEvent.onMultiTrackChanged(dispatchContext)
    }
}
