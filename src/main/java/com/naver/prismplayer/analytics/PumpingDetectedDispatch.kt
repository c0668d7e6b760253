/*
 * Maps a Speed event onto the listener's onPumpingDetected callback.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerEvent2

internal class PumpingDetectedDispatch(
    private val event: PlayerEvent2
) : (AnalyticsListener, EventSnippet) -> Unit {
    override fun invoke(listener: AnalyticsListener, snapshot: EventSnippet) {
        // The cast throws for any non-Speed event; the position in milliseconds is passed before
        // the speed value.
        val speed = event as PlayerEvent2.Speed
        listener.onPumpingDetected(snapshot, speed.positionMs, speed.speed)
    }
}
