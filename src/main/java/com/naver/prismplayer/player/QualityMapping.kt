package com.naver.prismplayer.player

import com.naver.prismplayer.player.quality.QualityTrack
import kotlin.math.abs

/**
 * Maps a track the decoder reports back to the media's own track: the one with the same id,
 * else the one whose [key] (e.g. the bitrate) is nearest to the reported track's. Null for an
 * empty list. (QoeAnalyticsImpl reads the passthrough flag of the mapped track.)
 */
fun <T : QualityTrack> mapToQuality(tracks: List<T>, track: T, key: (T) -> Int): T? {
    tracks.firstOrNull { it.id == track.id }?.let { return it }
    val target = key(track)
    return tracks.minByOrNull { abs(key(it).toLong() - target) }
}
