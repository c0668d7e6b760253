/*
 * Reports the multi track it was built with to one listener each time it is invoked.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MultiTrack

internal class MultiTrackChangedNotifier(private val track: MultiTrack) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyMultiTrackChanged(listener)

    fun notifyMultiTrackChanged(listener: EventListener) {
        listener.onMultiTrackChanged(track)
    }
}
