/*
 * Stream predicate accepting a MediaStream only when it is marked low-latency and delivered over
 * the DASH protocol.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamProtocol

internal object DashLowLatencyFilter : (MediaStream) -> Boolean {
    override fun invoke(it: MediaStream): Boolean {
        return it.isLowLatency && it.protocol == MediaStreamProtocol.DASH
    }
}
