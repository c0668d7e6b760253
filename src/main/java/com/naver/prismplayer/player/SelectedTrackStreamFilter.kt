/*
 * Stream predicate accepting only streams whose trackId equals the given id exactly.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaStream

internal class SelectedTrackStreamFilter(private val trackId: String) : (MediaStream) -> Boolean {
    override fun invoke(it: MediaStream): Boolean {
        return it.trackId == trackId
    }
}
