/*
 * Track selection that pins playback to the track whose bitrate is nearest a fixed target, and
 * never adapts to bandwidth or buffer. Its factory applies one target bitrate to every selection
 * it builds.
 */
package com.naver.prismplayer.player.trackselection

import androidx.media3.common.Timeline
import androidx.media3.common.TrackGroup
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.chunk.MediaChunk
import androidx.media3.exoplayer.source.chunk.MediaChunkIterator
import androidx.media3.exoplayer.trackselection.BaseTrackSelection
import androidx.media3.exoplayer.trackselection.ExoTrackSelection
import androidx.media3.exoplayer.trackselection.TrackSelectionUtil
import androidx.media3.exoplayer.upstream.BandwidthMeter
import kotlin.math.abs

class FixedTrackSelection(
    group: TrackGroup,
    tracks: IntArray,
    private val targetBitrate: Int
) : BaseTrackSelection(group, *tracks) {

    /**
     * Computed during construction, after the base class has set up the formats that getFormat and
     * length read.
     */
    private var selectedIndex = findClosestTrackIndex()
    private fun findClosestTrackIndex(): Int {
        var closestIndex = 0
        var minDifference = Int.MAX_VALUE

        for (index in 0 until length) {
            val format = getFormat(index)
            val difference = abs(format.bitrate - targetBitrate)

            // Strict less-than keeps the first index on ties. E.g. bitrates 3000000, 1500000 and
            // 800000 with a target of 1000000 give differences of 2000000, 500000 and 200000, and
            // pick index 2.
            if (difference < minDifference) {
                minDifference = difference
                closestIndex = index
            }
        }

        return closestIndex
    }

    override fun updateSelectedTrack(
        playbackPositionUs: Long,
        bufferedDurationUs: Long,
        availableDurationUs: Long,
        queue: List<MediaChunk>,
        mediaChunkIterators: Array<out MediaChunkIterator>
    ) {
        // Recomputed on each update, but with the same formats and target the result is unchanged.
        selectedIndex = findClosestTrackIndex()
    }

    override fun getSelectedIndex(): Int = selectedIndex

    // manual selection
    override fun getSelectionReason(): Int = 2

    override fun getSelectionData(): Any? = null

    class FixedTrackSelectionFactory(private val bitrate: Int) : ExoTrackSelection.Factory {
        override fun createTrackSelections(
            definitions: Array<out ExoTrackSelection.Definition>,
            bandwidthMeter: BandwidthMeter,
            mediaPeriodId: MediaSource.MediaPeriodId,
            timeline: Timeline
        ): Array<ExoTrackSelection?> {
            // Each selection created through the lambda gets the same target bitrate.
            return TrackSelectionUtil.createTrackSelectionsForDefinitions(definitions) { definition ->
                FixedTrackSelection(definition.group, definition.tracks, bitrate)
            }
        }
    }
}
