/*
 * Callable passing its nullable track number, null included, to Event.videoTrackNumber.
 */
package com.naver.prismplayer.analytics.qoe

internal class VideoTrackLambda(val track : Int?) : (Event) -> Unit {
    override fun invoke(event: Event) {
        applyVideoTrack(event)
    }

    fun applyVideoTrack(event: Event) {
        event.videoTrackNumber(track)
    }
}
