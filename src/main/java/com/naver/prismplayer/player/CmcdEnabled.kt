package com.naver.prismplayer.player

import com.naver.prismplayer.isQualifiedTrack
import com.naver.prismplayer.MediaStream

/**
 * A stream qualifies when isQualifiedTrack accepts it.
 */
internal object CmcdEnabled : (MediaStream) -> Boolean {
    override fun invoke(it: MediaStream): Boolean {
        return it.isQualifiedTrack()
    }
}
