package com.naver.prismplayer.player

import com.naver.prismplayer.MediaJsonUtils
import com.naver.prismplayer.MediaStream

/**
 * A stream qualifies when MediaJsonUtils.isQualifiedTrack accepts it.
 */
internal object CmcdEnabled : (MediaStream) -> Boolean {
    override fun invoke(it: MediaStream): Boolean {
        return MediaJsonUtils.isQualifiedTrack(it)
    }
}
