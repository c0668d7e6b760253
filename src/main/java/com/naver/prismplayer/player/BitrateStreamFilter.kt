/*
 * Stream predicate accepting only low-latency streams whose track is a VideoQuality with exactly
 * the given bitrate; other track types fail the safe cast, give null and are rejected.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.player.quality.VideoQuality

internal class BitrateStreamFilter(private val bitrate: Int) : (MediaStream) -> Boolean {
    override fun invoke(it: MediaStream): Boolean {
        return it.isLowLatency && (it.track as? VideoQuality)?.bitrate == bitrate
    }
}
