/*
 * Stream predicate accepting only streams that are low-latency and whose track reports isAuto.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaStream

internal object LowLatencyStreamFilter : (MediaStream) -> Boolean {
    override fun invoke(it: MediaStream): Boolean {
        return it.isLowLatency && it.track.isAuto
    }
}
