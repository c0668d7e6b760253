/*
 * Action that holds a MultiTrack and reads its id only when invoked, not at construction.
 */
package com.naver.prismplayer.analytics.qoe

import com.naver.prismplayer.MultiTrack

/**
 * [event.multiTrackId]. [MultiTrack] 객체를 캡처.
 */
internal class MultiTrackIdSetter(
    private val track: MultiTrack,
) : (Event) -> Unit {
    override fun invoke(event: Event) {
        event.multiTrackId(track.id)
    }
}
