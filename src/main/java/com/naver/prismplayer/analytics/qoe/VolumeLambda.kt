/*
 * Callable that hands its stored Int volume to Event.volume when invoked.
 */
package com.naver.prismplayer.analytics.qoe

internal class VolumeLambda(val volume: Int) : (Event) -> Unit {
    override fun invoke(event: Event) {
        applyVolume(event)
    }

    fun applyVolume(event: Event) {
        event.volume(volume)
    }
}
