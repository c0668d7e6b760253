/*
 * Stream predicate that accepts a MediaStream only when its track reports isAuto.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaStream

internal object AdaptiveStreamFilter : (MediaStream) -> Boolean {
    override fun invoke(it: MediaStream): Boolean {
        return it.track.isAuto
    }
}
