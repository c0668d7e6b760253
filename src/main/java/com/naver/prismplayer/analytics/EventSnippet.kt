/*
 * Holds one immutable snapshot of playback, media, display, device and P2P state for the analytics
 * package. Every property has a default, so an empty snapshot can be built with no arguments, and
 * a changed snapshot comes from copy() naming only the fields that differ. Nullable fields stay
 * null until a value is supplied.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.MultiTrack
import com.naver.prismplayer.live.LiveStatus
import com.naver.prismplayer.player.PlaybackParams
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.cast.Cast
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.VideoQuality2
import com.naver.prismplayer.video.DisplayMode

/**
 * As a data class, two snapshots are equal only when every property matches, and copy() leaves the
 * source unchanged. Not all defaults are zero or false: playbackSpeed, volume, systemVolume and
 * battery start at 100, liveLatency at -1, playerState at IDLE, and p2pEnabled and
 * playingMuxedStream at true, while p2pActive and p2pPlayback start false. The three byte counters
 * are ULong, so they start at 0UL and cannot hold negative values.
 */
data class EventSnippet(
    val playMode: PlayMode? = null,
    val screenMode: ScreenMode? = null,
    val guessedScreenMode: ScreenMode? = null,
    val viewMode: ViewMode? = null,
    val playAction: PlayAction? = null,
    val initialPosition: Long = 0L,
    val startTimeMs: Long = 0L,
    val realTimeMs: Long = 0L,
    val watchingTimeMs: Long = 0L,
    val durationMs: Long = 0L,
    val currentPositionMs: Long = 0L,
    val bufferedPositionMs: Long = 0L,
    val bufferedDurationMs: Long = 0L,
    val livePositionMs: Long = 0L,

    val contentMedia: Media? = null,
    val originalMedia: Media? = null,
    val currentStream: MediaStream? = null,
    val currentText: MediaText? = null,
    val currentTrack: MultiTrack? = null,
    val currentVideoTrack: VideoQuality2? = null,
    val currentAudioTrack: AudioTrack2? = null,
    val playbackParams: PlaybackParams? = null,
    val isAd: Boolean = false,
    val playerState: PrismPlayer.State = PrismPlayer.State.IDLE,
    val liveStatus: LiveStatus? = null,
    val isSeekingInProgress: Boolean = false,

    val videoWidth: Int? = null,
    val videoHeight: Int? = null,
    val pixelWidthHeightRatio: Float? = null,
    val viewportWidth: Int? = null,
    val viewportHeight: Int? = null,
    val scaleBias: Float? = null,

    val playbackSpeed: Int = 100,
    val volume: Int = 100,
    val systemVolume: Int = 100,
    val currentPage: String? = null,
    val displayMode: DisplayMode? = null,
    val power: Boolean = false,
    val battery: Int = 100,
    val castDevice: Cast.CastDevice? = null,
    val timeShift: Long = 0L,
    val currentContentProtection: ContentProtection? = null,

    val segmentInfo: SegmentInfoSnapshot? = null,
    val playingMuxedStream: Boolean = true,

    val liveLatency: Int = -1,
    val engineVersion: String? = null,
    val p2pVersion: String? = null,
    val p2pActive: Boolean = false,
    val p2pPlayback: Boolean = false,
    val p2pEnabled: Boolean = true,
    val p2pCdnDownloadBytes: ULong = 0UL,
    val p2pPeerDownloadBytes: ULong = 0UL,
    val playerDownloadBytes: ULong = 0UL,
    val viewerInfo: String? = null,
    // The last bandwidth estimate (bps) the collector received; QoE reports it.
    val bandwidth: Long? = null
)
