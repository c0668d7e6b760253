package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2

private class LoudnessMeasuredDispatch(
    private val event: PlayerEvent2
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // Event must be the (deprecated) three-value Audio event; values go out in its order.
        val equalizer = event as PlayerEvent2.Audio
        listener.onLoudnessMeasured(snapshot, equalizer.volume, equalizer.leftVolume, equalizer.rightVolume)
    }
}
