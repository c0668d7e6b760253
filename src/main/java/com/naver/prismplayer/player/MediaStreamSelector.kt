/*
 * Picks a video stream, quality or track for a requested resolution, and estimates bandwidth and
 * maximum-width caps from a quality list. Each selector tries an exact resolution match first. It
 * then falls back through rules tied to a fallback resolution (720 by default) or to the smallest
 * absolute difference. The object holds no state, so its functions can be called in any order. The
 * top-level extensions rank VideoQuality2 collections by match score, bitrate or height distance.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.player.quality.matchScore
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.player.quality.TrackGroup
import com.naver.prismplayer.player.quality.VideoQuality
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.player.quality.VideoTrack
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

object MediaStreamSelector {

    /**
     * AUTO_HIGH lets selectStream take a stream whose VideoTrack resolution is 0 before the
     * nearest-resolution fallback; DEFAULT_HIGH goes straight to that fallback.
     */
    enum class SelectionPolicy {
        AUTO_HIGH,
        DEFAULT_HIGH
    }

    /**
     * 스트림 목록에서 타겟 해상도에 가장 근접한 스트림 추출
     *
     * 선택 우선순위:
     * 1. 정확히 일치하는 해상도
     * 2. 타겟 이하 해상도 중 가장 높은 것
     * 3. 타겟 이상 해상도 중 가장 낮은 것
     *
     * @param streams 비디오 스트림 목록
     * @param targetResolution 타겟 해상도 (예: 720)
     * @return 선택된 MediaStream
     * @throws NullPointerException 목록이 비어있을 경우
     */
    private fun findNearestStream(
        streams: List<MediaStream>,
        targetResolution: Int
    ): MediaStream =
        when {
            // 1. 정확한 해상도 우선
            streams.any { it.videoQuality.resolution == targetResolution } ->
                streams.first { it.videoQuality.resolution == targetResolution }

            // 2. 타겟 이하 해상도 중 가장 높은 것
            streams.any { it.videoQuality.resolution <= targetResolution } ->
                streams
                    .filter { it.videoQuality.resolution <= targetResolution }
                    .maxByOrNull { it.videoQuality.resolution }!!

            // 3. 타겟 이상 해상도 중 가장 낮은 것
            else ->
                streams
                    .filter { it.videoQuality.resolution >= targetResolution }
                    .minByOrNull { it.videoQuality.resolution }!!
        }

    /**
     * Delegates to findVideoQualityWithFallback with its default fallback of 720.
     */
    @Deprecated(
        message = "use findVideoTrack",
        ReplaceWith("findVideoTrack(videoTrack, resolution, fallbackResolution) ", "com.naver.prismplayer.player.quality.VideoQuality")
    )
    @JvmStatic
    fun findVideoQualityByResolution(videoQualityList: List<VideoQuality>, resolution: Int): VideoQuality = findVideoQualityWithFallback(videoQualityList, resolution)

    /**
     * Tries, in order, the exact resolution, resolution 0 (auto), the fallback resolution exactly,
     * the highest at or below it, then the lowest at or above it; for 1080 with qualities 0 and
     * 480 it returns the 0 entry. An empty list makes the final !! throw NullPointerException.
     */
    @Deprecated(
        message = "use findVideoTrack",
        ReplaceWith("findVideoTrack(videoTrack, resolution, fallbackResolution) ", "com.naver.prismplayer.player.quality.VideoQuality")
    )
    @JvmStatic
    @JvmOverloads
    fun findVideoQualityWithFallback(videoQualityList: List<VideoQuality>, resolution: Int, fallbackResolution: Int = 720): VideoQuality {
        val videoQuality = videoQualityList
                .filter { it.resolution == resolution }
                .firstOrNull() ?: videoQualityList
                .filter { it.resolution == 0 } // auto
                .firstOrNull() ?: videoQualityList
                .filter { it.resolution == fallbackResolution }
                .firstOrNull() ?: videoQualityList
                .filter { it.resolution <= fallbackResolution }
                .maxByOrNull { it.resolution} ?: videoQualityList
                .filter { it.resolution >= fallbackResolution }
                .minByOrNull { it.resolution}!!

        return videoQuality
    }

    /**
     * Returns the exact match if present, else the track closest to fallbackResolution by absolute
     * distance, keeping the first on ties; it yields null only when the group has no tracks.
     */
    private fun findTrackInGroup(group: TrackGroup<VideoTrack>, resolution: Int, fallbackResolution: Int = 720): VideoTrack? {
        return group.tracks.firstOrNull { it.resolution == resolution }
            ?: group.tracks.minByOrNull { abs(it.resolution - fallbackResolution) }
    }

    /**
     * Uses the default fallback of 720.
     */
    @JvmStatic
    fun findVideoTrack2(videoTrackGroups: List<TrackGroup<VideoTrack>>, resolution: Int): VideoTrack? =
        findVideoTrackWithFallback(videoTrackGroups, resolution)

    @JvmStatic
    @JvmOverloads
    fun findVideoTrackWithFallback(
        videoTrackGroups: List<TrackGroup<VideoTrack>>,
        resolution: Int,
        fallbackResolution: Int = 720
    ): VideoTrack? {
        // Because findTrackInGroup succeeds on any non-empty group, the first non-empty group
        // decides the result; later groups are reached only past empty ones, and null means every
        // group was empty.
        for (group in videoTrackGroups) {
            findTrackInGroup(group, resolution, fallbackResolution)?.also { return it }
        }
        return null
    }

    @JvmStatic
    fun findVideoTrackWithLabel(
        videoTrackGroups: List<TrackGroup<VideoTrack>>,
        resolution: Int
    ): Pair<VideoTrack?, String?> = findVideoTrackWithLabelFallback(videoTrackGroups, resolution)

    @JvmStatic
    @JvmOverloads
    fun findVideoTrackWithLabelFallback(
        videoTrackGroups: List<TrackGroup<VideoTrack>>,
        resolution: Int,
        fallbackResolution: Int = 720
    ): Pair<VideoTrack?, String?> {
        for (group in videoTrackGroups) {
            // Same walk as findVideoTrackWithFallback, but it also returns the label of the group
            // that supplied the track; both halves are null when every group is empty.
            findTrackInGroup(group, resolution, fallbackResolution)?.also { return it to group.label }
        }
        return null to null
    }

    /**
     * Orders ascending by resolution so that estimateBandwidth can take the two lowest qualifying
     * entries.
     */
    private class ResolutionComparator : Comparator<VideoQuality> {
        override fun compare(o1: VideoQuality, o2: VideoQuality) = compareValues(o1.resolution, o2.resolution)
    }

    /**
     * Returns Int.MAX_VALUE for resolution 0, for resolutions at or above the threshold, or when
     * no quality at or above the target reports a positive bandwidth.
     */
    fun estimateBandwidth(videoQualities: List<VideoQuality>, resolution: Int): Int {
        // 0 is auto; very large values mean highest
        if (resolution == 0 || resolution >= 1073741823) {
            return Int.MAX_VALUE
        }
        val filteredQualities = videoQualities
            .filter { quality -> quality.resolution >= resolution && quality.bandwidth > 0 }
            .sortedWith(ResolutionComparator())
            .take(2)

        // With one candidate the estimate is its bandwidth times 1000 times 1.5 (2000 gives
        // 3,000,000). With two, it is the mean of both scaled by 1000 (1000 and 3000 give
        // 2,000,000).
        return when (filteredQualities.size) {
            0 -> Int.MAX_VALUE
            1 -> (filteredQualities[0].bandwidth * 1000 * 1.5).toInt()
            else -> ((filteredQualities[0].bandwidth * 1000).toInt() + (filteredQualities[1].bandwidth * 1000).toInt()) / 2
        }
    }

    /**
     * Scales the target resolution by the aspect ratio of the quality whose resolution is nearest
     * to it.
     */
    fun estimateMaxWidth(videoQualities: List<VideoQuality>, resolution: Int): Int {
        if (resolution == 0 || resolution >= 1073741823 || videoQualities.isEmpty()) {
            return Int.MAX_VALUE
        }

        val nearestVideoQuality = videoQualities.minByOrNull { abs(it.resolution - resolution) }!!
        // The long and short sides come from max and min, so portrait and landscape qualities give
        // the same ratio.
        val w = max(nearestVideoQuality.width, nearestVideoQuality.height)
        val h = min(nearestVideoQuality.width, nearestVideoQuality.height)
        // A zero short side would make the integer division below throw, so Int.MAX_VALUE is
        // returned instead.
        if(h <= 0) {
            return Int.MAX_VALUE
        }

        // In integer math, 720 with a 1920x1080 quality gives 1280; the next lines round that down
        // to a multiple of ten and add 9, returning 1289.
        val pw = resolution * w / h
        val mx = pw % 10
        return pw - mx + 9
    }

    /**
     * 통합 스트림 선택 함수
     *
     * 선택 정책:
     * 1. 정확히 일치하는 해상도
     * 2. AUTO_HIGH: 자동(0) 해상도 스트림, 없으면 fallbackResolution 기준 근접 스트림, DEFAULT_HIGH: fallbackResolution 이하 중 가장 높은 화질, 조건이 없으면 이상 중 가장 낮은 화질
      */
    fun selectStream(
        streams: List<MediaStream>,
        resolution: Int,
        selectionPolicy: SelectionPolicy = SelectionPolicy.AUTO_HIGH,
        fallbackResolution: Int = 720
    ): MediaStream {
        // 1. 정확히 일치하는 해상도
        val exact = streams.firstOrNull {
            (it.track as? VideoTrack)?.resolution == resolution
        }
        // The exact match reads the stream's track cast to VideoTrack, so streams without a
        // VideoTrack never match here; findNearestStream compares videoQuality.resolution instead.
        if (exact != null) {
            return exact
        }

        // 2. 정책에 따라 선택 (DEFAULT_HIGH는 fallbackResolution 이하 중 가장 높은 화질을 사용하고 없으면 이상 중 최저 화질)
        return when (selectionPolicy) {
            // If no stream has VideoTrack resolution 0, control goes to findNearestStream, which
            // throws NullPointerException on an empty list.
            SelectionPolicy.AUTO_HIGH ->
                streams.firstOrNull {
                    (it.track as? VideoTrack)?.resolution == 0
                }
                    ?: findNearestStream(streams, fallbackResolution)
            SelectionPolicy.DEFAULT_HIGH ->
                findNearestStream(streams, fallbackResolution)
        }
    }
}

private const val DEFAULT_HEIGHT = 720

fun Collection<VideoQuality2>.findClosestTrack(
    videoTrack: VideoQuality2,
    predicate: ((VideoQuality2) -> Boolean)? = null
): VideoQuality2? {
    // Keeps the tracks that pass predicate (all of them when it is null). It sorts them by
    // descending matchScore against videoTrack, breaks ties by the smaller height distance, and
    // returns the first, or null if none remain.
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
    // Each branch builds (index, primary distance, tie-breaker). With both values the tie-breaker
    // is height distance; with bitrate only it is the raw height, and with height only the raw
    // bitrate, so lower values win ties.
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
        // Sorting ascends on distance, then on the tie-breaker. For bitrates 1000 and 2000 and a
        // target of 1600 the distances are 600 and 400, so index 1 is returned. An empty
        // collection gives null; with both arguments null, a non-empty collection throws at
        // height!!.
        if (isNotEmpty()) asSequence()
            .sortedWith(compareBy<Triple<Int, Int, Int>> { it.second }.thenBy { it.third })
            .first()
            .first
        else null
    }
}

/**
 * A non-positive bitrate or height turns that criterion off. If both are off, or the collection is
 * empty, the result is null.
 */
fun Collection<VideoQuality2>.findTrack(bitrate: Int, height: Int = 0): VideoQuality2? {
    if (isEmpty() || (bitrate <= 0 && height <= 0)) {
        return null
    }
    return asSequence()
        .map { track ->
            val bitrateDiff =
                if (bitrate > 0 && track.bitrate > 0) abs(bitrate - track.bitrate) else Int.MAX_VALUE
            // Ties on distance favour the higher bitrate, then the greater height: for a target
            // bitrate of 1500 with no height, tracks at 1000 and 2000 both differ by 500, and the
            // 2000 track wins.
            val heightDiff =
                if (height > 0 && track.height > 0) abs(height - track.height) else Int.MAX_VALUE
            // A difference is Int.MAX_VALUE when its criterion is off or the track lacks a
            // positive value. Such tracks sort last, and the final filter drops any track whose
            // two differences are both unusable.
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
