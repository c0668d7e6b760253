/*
 * Unpacks a decoder-initialized event into the listener's onDecoderInitialized arguments.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2

private class DecoderInitializedDispatch(
    private val event: PlayerEvent2
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // Other event types fail here with ClassCastException; index, decoder name and init time
        // are then passed in that order.
        val decoder = event as PlayerEvent2.DecoderInitialized
        listener.onDecoderInitialized(snapshot, decoder.index, decoder.decoderName, decoder.initTimeMs)
    }
}
