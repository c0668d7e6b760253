/*
 * Stream predicate that accepts any MediaStream marked low-latency, whatever its protocol or
 * track.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaStream

internal object LowLatencyFilter : (MediaStream) -> Boolean {
    override fun invoke(it: MediaStream): Boolean {
        return it.isLowLatency
    }
}
