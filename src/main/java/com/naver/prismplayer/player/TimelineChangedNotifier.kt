/*
 * Tells one listener the timeline changed, reading whether an ad is playing from the player at
 * call time, not at construction.
 */
package com.naver.prismplayer.player

internal class TimelineChangedNotifier(private val impl: PrismPlayerImpl) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyTimelineChanged(listener)

    fun notifyTimelineChanged(listener: EventListener) {
        listener.onTimelineChanged(impl.isPlayingAd())
    }
}
