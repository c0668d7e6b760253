/*
 * Builds a SegmentInfoSnapshot from an HLS media playlist, turning microsecond durations into
 * milliseconds by integer division. snapshotOrNull does the same from an untyped manifest, giving
 * null for any non-HLS value or on any exception.
 */
package com.naver.prismplayer.analytics

import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.hls.HlsManifest
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist

internal fun HlsMediaPlaylist.createSnapshot(): SegmentInfoSnapshot = buildSnapshot(this)

private fun buildSnapshot(playlist: HlsMediaPlaylist, lookback: Int = 20): SegmentInfoSnapshot {
    val targetPartDurationMs = if (playlist.partTargetDurationUs > 0) {
        playlist.partTargetDurationUs / 1000
    } else {
        null
    }
    var partCount = null as Long?
    var partDurationMs = targetPartDurationMs
    // The first of the last segments that carries parts gives the part count
    playlist.segments
        .takeLast(lookback)
        .firstOrNull { it.parts.isNotEmpty() }
        ?.let { segment ->
            partCount = segment.parts.size.toLong()
            // The playlist's part target wins. Only without one does that segment's first part
            // duration stand in; for example, 1000500 us becomes 1000.
            if (partDurationMs == null) {
                partDurationMs = segment.parts.first().durationUs / 1000
            }
        }
    // segmentDuration keeps 0 when the playlist sets no target. targetDuration and partHoldBack
    // turn anything under one millisecond into null.
    return SegmentInfoSnapshot(
        segmentCount = playlist.segments.size.toLong(),
        segmentDuration = playlist.targetDurationUs / 1000,
        partCount = partCount,
        partDuration = partDurationMs,
        targetDuration = (playlist.targetDurationUs / 1000).takeIf { it > 0L },
        partTargetDuration = targetPartDurationMs,
        partHoldBack = (playlist.serverControl.partHoldBackUs / 1000).takeIf { it > 0L },
    )
}

internal fun Any.snapshotOrNull(): SegmentInfoSnapshot? = runCatching {
    when (val data = this) {
        is HlsManifest -> data.mediaPlaylist.createSnapshot()
        is DashManifest -> null
        else -> null
    }
}.getOrNull()
