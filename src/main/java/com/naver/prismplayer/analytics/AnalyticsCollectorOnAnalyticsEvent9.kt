package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.player.AnalyticsEvent

/**
 * Holds one normalization event; each listener receives the mode and gain captured at
 * construction.
 */
internal class AnalyticsCollectorOnAnalyticsEvent9(private val normalization: PlayerEvent2.AudioNormalization) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        dispatchEvent.onNormalizerConfigured(
            dispatchContext,
            normalization.mode, normalization.gain
        )
    }
}
