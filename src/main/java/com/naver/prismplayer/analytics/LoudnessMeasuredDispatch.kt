package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2

private class LoudnessMeasuredDispatch(
    private val event: PlayerEvent2
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // Event must be Equalizer; values go out in high, mid, low order.
        val equalizer = event as PlayerEvent2.Equalizer
        listener.onLoudnessMeasured(snapshot, equalizer.high, equalizer.mid, equalizer.low)
    }
}
