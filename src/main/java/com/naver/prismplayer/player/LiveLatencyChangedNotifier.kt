/*
 * Unpacks a LiveLatencyEvent into its latency mode and hint and passes both to one listener; other
 * event types make the cast throw.
 */
package com.naver.prismplayer.player

internal class LiveLatencyChangedNotifier(private val event: PlayerEvent) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyLiveLatencyChanged(listener)

    fun notifyLiveLatencyChanged(listener: EventListener) {
        val latencyEvent = event as PlayerEvent.LiveLatencyEvent
        listener.onLiveLatencyChanged(latencyEvent.liveLatencyMode, latencyEvent.hint)
    }
}
