/*
 * Records the normalizer mode and a loudness value at construction, then on each invocation
 * forwards both with the snapshot to a listener's normalizer-configured callback.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.audio.AudioNormalizeParams

/**
 * 노멀라이저 설정에 대한 이벤트를 전달
 */
internal class NormalizerConfiguredNotifier(
    private val mode: AudioNormalizeParams.Mode,
    private val loudness: Float) :
    Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) =
        notifyNormalizerConfigured(listener, snapshot)

    /**
     * The mode goes first and the loudness second, in the listener's parameter order.
     */
    fun notifyNormalizerConfigured(listener: AnalyticsListener, snapshot: EventSnippet) =
        listener.onNormalizerConfigured(snapshot, mode, loudness)
}
