/*
 * Predicate accepting a MediaStream only if its trackId is exactly equal to the stored trackId.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaStream

internal class SelectedVideoTrackFilter(val trackId: String) : Function1<MediaStream, Boolean> {
    override fun invoke(it: MediaStream): Boolean {
        return it.trackId == trackId
    }
}
