/*
 * Passes an audio normalization event to a listener's onNormalizerConfigured with the snapshot and
 * the normalization's mode and gain.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2
import com.naver.prismplayer.player.AnalyticsEvent

internal class NormalizerConfiguredDispatch(private val normalization: PlayerEvent2.AudioNormalization) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        listener.onNormalizerConfigured(
            snapshot,
            normalization.mode, normalization.gain
        )
    }
}
