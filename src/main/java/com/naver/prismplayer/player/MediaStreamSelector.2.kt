package com.naver.prismplayer.player

import com.naver.prismplayer.player.quality.VideoQuality2
import kotlin.math.abs

private const val DEFAULT_HEIGHT = 720

fun Collection<VideoQuality2>.findClosestTrack(
    videoTrack: VideoQuality2,
    predicate: ((VideoQuality2) -> Boolean)? = null
): VideoQuality2? {
    // Higher matchScore wins, and equal scores go to the smallest height gap. Empty or fully
    // filtered input gives null.
    return asSequence()
        .filter { predicate == null || predicate(it) }
        .sortedWith(Comparator<VideoQuality2> { lhs, rhs ->
            compareValues(rhs.matchScore(videoTrack), lhs.matchScore(videoTrack))
        }.thenBy { abs(it.height - videoTrack.height) })
        .firstOrNull()
}

/**
 *  [bitrate] 와 [height] 중에 given 매개변수를 기준으로 상대와의 거리가 가장 가까운 트랙의 인덱스를 반환합니다.
 */
fun Collection<VideoQuality2>.findIndex(bitrate: Int?, height: Int?): Int? {
    // At least one of bitrate or height must be non-null, or a non-empty collection throws on
    // height!!. Bitrate-only ties prefer the lower height, and height-only ties the lower bitrate.
    return when {
        bitrate != null && height != null -> mapIndexed { index, track ->
            Triple(
                index,
                abs(track.bitrate - bitrate),
                abs(track.height - height)
            )
        }

        bitrate != null -> mapIndexed { index, track ->
            Triple(
                index,
                abs(track.bitrate - bitrate),
                track.height
            )
        }

        else -> mapIndexed { index, track ->
            Triple(
                index,
                abs(track.height - height!!),
                track.bitrate
            )
        }
    }.run {
        if (isNotEmpty()) asSequence()
            .sortedWith(compareBy<Triple<Int, Int, Int>> { it.second }.thenBy { it.third })
            .first()
            .first
        else null
    }
}

/**
 * Ties favour the higher bitrate, then height: asking for bitrate 1000 with tracks at 800 and 1200
 * picks 1200.
 */
fun Collection<VideoQuality2>.findTrack(bitrate: Int, height: Int = 0): VideoQuality2? {
    if (isEmpty() || (bitrate <= 0 && height <= 0)) {
        return null
    }
    // Int.MAX_VALUE marks a dimension that can't be compared because the request or the track
    // lacks a positive value; tracks with neither comparable are dropped below.
    return asSequence()
        .map { track ->
            val bitrateDiff =
                if (bitrate > 0 && track.bitrate > 0) abs(bitrate - track.bitrate) else Int.MAX_VALUE
            val heightDiff =
                if (height > 0 && track.height > 0) abs(height - track.height) else Int.MAX_VALUE
            Triple(track, bitrateDiff, heightDiff)
        }
        .sortedWith(
            compareBy<Triple<VideoQuality2, Int, Int>> { it.second }
                .thenBy { it.third }
                .thenByDescending { if (it.second != Int.MAX_VALUE) it.first.bitrate else 0 }
                .thenByDescending { if (it.third != Int.MAX_VALUE) it.first.height else 0 }
        )
        .firstOrNull { it.second != Int.MAX_VALUE || it.third != Int.MAX_VALUE }
        ?.first
}
