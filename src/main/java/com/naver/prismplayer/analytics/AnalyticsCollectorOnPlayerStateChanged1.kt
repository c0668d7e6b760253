package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PrismPlayer

/**
 * onPlayerStateChanged - dispatched based on player state
 */
internal class AnalyticsCollectorOnPlayerStateChanged1(private val state: PrismPlayer.State, private val collector: AnalyticsCollector) : Function2<AnalyticsListener, EventSnippet, Unit> {
    override fun invoke(dispatchEvent: AnalyticsListener, dispatchContext: EventSnippet) {
        // collector.player.getError() is read on each invoke, so a listener sees the error as of
        // dispatch, not as of capture.
        dispatchEvent.onPlayerStateChanged(
            dispatchContext,
            state, collector.player.getError()
        )
    }
}
