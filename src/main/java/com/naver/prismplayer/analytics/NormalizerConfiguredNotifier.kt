package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.audio.AudioNormalizeParams

/**
 * 노멀라이저 설정에 대한 이벤트를 전달
 */
internal class NormalizerConfiguredNotifier(
    private val mode: AudioNormalizeParams.Mode,
    private val loudness: Float) :
    Function2<AnalyticsEventListener, EventSnippet, Unit> {
    override fun invoke(listener: AnalyticsEventListener, snapshot: EventSnippet) =
        notifyNormalizerConfigured(listener, snapshot)

    /**
     * Forwards the normalizer mode with its loudness, both fixed at construction, in that order.
     */
    fun notifyNormalizerConfigured(listener: AnalyticsEventListener, snapshot: EventSnippet) =
        listener.onNormalizerConfigured(snapshot, mode, loudness)
}
