/*
 * Callable that hands its stored width to Event.videoWidth when invoked.
 */
package com.naver.prismplayer.analytics.qoe

internal class VideoWidthLambda(val width : Int) : (Event) -> Unit {
    override fun invoke(event: Event) {
        applyVideoWidth(event)
    }

    fun applyVideoWidth(event: Event) {
        event.videoWidth(width)
    }
}
