/*
 * Extension helpers on PrismPlayer that select text and video tracks by id, find the track group
 * holding the current video or audio track, apply the bitrate cap kept in playbackOptions, read
 * peer network flags from player properties, and handle seeking and remaining time. The track
 * setters go through withMedia, so with no media loaded they change nothing and only log an error.
 * Passing the id that is already selected does nothing, and an unknown id only logs a warning.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.Media
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.TrackGroup
import com.naver.prismplayer.player.quality.VideoQuality2

/**
 * Id of the selected text track; setting `null` clears the selection.
 */
var PrismPlayer.textTrackId: String?
    get() = timeline?.id
    set(value) {
        withMedia("textTrackId") {
            when (value) {
                null -> {
                    timeline = null
                }
                timeline?.id -> {
                    // ignore,
                }
                else -> {
                    // Matches by exact id, so if ids repeat, the first timeline in list order is
                    // chosen.
                    timelines.find { it.id == value }
                        ?.let {
                            timeline = it
                        }
                        ?: Logger.warn("PrismPlayer", "Cannot find text for `$value`")
                }
            }
        }
    }

/**
 * Id of the selected video track.
 * @see selectVideoTrack
 */
var PrismPlayer.videoTrackId: String?
    get() = selectedVideoTrackId
    set(value) {
        selectVideoTrack(value)
    }

val PrismPlayer.selectedVideoTrackId: String?
    get() = videoTrack?.id

fun PrismPlayer.selectVideoTrack(trackId: String?) {
    withMedia("videoTrackId") {
        when (trackId) {
            null -> {
                videoTrack = null
            }
            videoTrack?.id -> {
                // ignore,
            }
            else -> {
                // Searches the tracks of every video group in group order and takes the first id
                // match.
                videoTrackGroups.asSequence().flatMap { it.tracks }.find { it.id == trackId }
                    ?.let { videoTrack = it }
                    ?: Logger.warn("PrismPlayer", "Cannot find video for `$trackId`")
            }
        }
    }
}

fun PrismPlayer.findVideoQualityGroup(): TrackGroup<VideoQuality2>? {
    // With no video track selected, the first group is returned without any bitrate filtering.
    val selectedVideoId = videoTrack ?: return videoTrackGroups.firstOrNull()
    // If no group holds the selected id, this falls back to the first group.
    val videoGroup = videoTrackGroups.firstOrNull { group -> group.tracks.any { it.id == selectedVideoId.id } }
        ?: videoTrackGroups.firstOrNull()
    val maxBitrate = currentBitrate
    // currentBitrate is -1 when no limit is set, so any value of 0 or less skips filtering. With a
    // limit of 2000000, tracks at 1500000 and 2000000 stay and 2500000 is dropped; if every track
    // is above the limit, the copy has an empty track list.
    if (maxBitrate > 0) {
        // keep only the tracks within the bitrate limit
        return videoGroup?.copy(tracks = videoGroup.tracks.filter { it.bitrate <= maxBitrate })
    } else {
        return videoGroup
    }
}

fun PrismPlayer.findAudioQualityGroup(): TrackGroup<AudioTrack2>? {
    // Audio uses the same group lookup as video but has no bitrate cap.
    val selectedAudioId = audioTrack ?: return audioTrackGroups.firstOrNull()
    val audioGroup = audioTrackGroups.firstOrNull { group -> group.tracks.any { it.id == selectedAudioId.id } }
        ?: audioTrackGroups.firstOrNull()
    return audioGroup
}

/**
 * Runs [block] with the current media; logs and returns `false` when there is none.
 */
fun PrismPlayer.withMedia(method: String? = null, block: (Media) -> Unit): Boolean {
    // Copying media into a local lets the null check smart-cast it and reads the property once.
    val media = media
    if (media != null) {
        block.invoke(media)
        return true
    }
    // The error is logged only when a method name is given; a null name returns false silently.
    method?.let { Logger.error("PrismPlayer", "`$it`: Illegal state=$state", IllegalStateException("media is null")) }
    return false
}

var PrismPlayer.currentBitrate: Long
    get() = playbackOptions?.maxBitrate ?: -1L
    set(value) {
        if (playbackOptions?.maxBitrate == value) return
        // While playbackOptions is null, this assignment keeps it null, so the new limit is not
        // stored.
        playbackOptions = playbackOptions?.copy(maxBitrate = value)
    }

val PrismPlayer.peerNetworkEnabled: Boolean
    get() = getProperty("PLAYER.EXTRA_PEER_NETWORK_ENABLED") as? Boolean ?: true
val PrismPlayer.peerNetworkActive: Boolean
    get() = getProperty("PLAYER.EXTRA_PEER_NETWORK_ACTIVE") as? Boolean ?: false
val PrismPlayer.peerNetworkVersion: String?
    get() = getProperty("PLAYER.EXTRA_PEER_NETWORK_VERSION") as? String
val PrismPlayer.peerNetworkPlayback: Boolean
    get() = getProperty("PLAYER.EXTRA_PEER_NETWORK_PLAYBACK") as? Boolean ?: false

/**
 * Long.MAX_VALUE is passed as the target, and the result is whatever seekTo returns.
 */
fun PrismPlayer.seekToEnd(): Boolean = seekTo(Long.MAX_VALUE)

fun PrismPlayer.rewind(
    delayed: Long,
    callback: () -> Unit
): Unit = seekRelative(-delayed, callback = callback)

fun PrismPlayer.seekRelative(
    delayed: Long,
    intervals: Long = 500L,
    callback: () -> Unit
) {
    // The work is done by a PlaybackProgressTracker registered as an event listener; intervals
    // defaults to 500.
    addEventListener(PlaybackProgressTracker(this, delayed, intervals, callback))
}

/**
 * Remaining playback time, scaled by the playback speed (given in percent).
 */
val PrismPlayer.remainingTime: Long
    get() = media?.let { media ->
        val remaining = when {
            media.isLive && media.isSeekable -> {
                duration - currentPosition
            }
            // Live media that cannot be seeked measures from the buffered position instead of the
            // duration.
            media.isLive -> {
                bufferedPosition - currentPosition
            }
            else -> {
                duration - currentPosition
            }
        }.toFloat()
        // Speed is the multiplier, so 2.0 makes 10000 ms remaining 5000 ms. A zero or negative
        // speed yields 0 rather than dividing by zero.
        val multiplier = speed
        when {
            multiplier <= 0f -> 0L
            else -> (remaining / multiplier).toLong()
        }
    } ?: 0L
