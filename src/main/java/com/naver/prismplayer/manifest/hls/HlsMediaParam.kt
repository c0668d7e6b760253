/*
 * Holds the settings for rendering one HLS media playlist: its file name and quality track, the
 * playlist type and version, the live-window and segment timing values, and optional encryption,
 * segment template and init segment. The defaults describe a version-6 VOD playlist with a
 * timescale of 1000.
 */
package com.naver.prismplayer.manifest.hls

import com.naver.prismplayer.EncryptionParam
import com.naver.prismplayer.player.quality.QualityTrack

data class HlsMediaParam(
    val fileName: String,
    val track: QualityTrack,
    val name: String? = null,
    val groupId: String? = null,
    val streamType: MediaPlaylistStreamType = MediaPlaylistStreamType.UNKNOWN,
    val type: HlsPlaylistType = HlsPlaylistType.VOD,
    val version: Int = 6,
    val timeShiftBufferDepth: Double = 0.0,
    val preservedSegmentsOutsideLiveWindow: Short = 0,
    val targetSegmentDuration: Double = 0.0,
    val mediaSegmentNumber: Long = 0,
    val startTimeMs: Long = 0,
    val timeScale: Int = 1000,
    val encryptionParam: EncryptionParam? = null,
    val segmentTemplate: SegmentTemplate? = null,
    val initSegment: InitSegment? = null,
    val useByteRange: Boolean = false
)
