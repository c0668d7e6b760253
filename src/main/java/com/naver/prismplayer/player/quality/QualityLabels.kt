package com.naver.prismplayer.player.quality

import kotlin.math.min

/**
 * Quality labels of video tracks: the resolution a track is listed under (from its size, or
 * estimated from its bitrate where the size is unknown), its label text and the older
 * [VideoQuality] form listeners receive.
 */
object QualityLabels {
    /**
     * Upper bitrate (bits per second) of each standard resolution, lowest first; a higher bitrate
     * than the last is 2160p.
     */
    private val BITRATE_RESOLUTIONS = arrayOf(
        300_000 to 144,
        700_000 to 240,
        1_000_000 to 360,
        2_000_000 to 480,
        4_000_000 to 720,
        8_000_000 to 1080,
        16_000_000 to 1440
    )

    /**
     * The resolution a stream of this bitrate usually has; zero or less gives 0.
     */
    @JvmStatic
    fun bitrateToResolution(bitrate: Int): Int {
        if (bitrate <= 0) {
            return 0
        }
        return BITRATE_RESOLUTIONS.firstOrNull { bitrate <= it.first }?.second ?: 2160
    }

    /**
     * The label ("720p") of the resolution estimated from the bitrate.
     */
    @JvmStatic
    fun resolutionLabelOf(bitrate: Int): String = "${bitrateToResolution(bitrate)}p"

    /**
     * The resolution number (as text) a quality is listed under.
     */
    @JvmStatic
    fun labelFor(quality: Int): String = resolutionOf(quality).toString()

    /**
     * The score variants are ordered by: the standard resolution of the shorter side, or the
     * one estimated from the bitrate when the size is unknown.
     */
    @JvmStatic
    fun score(width: Int, height: Int, bitrate: Int): Int {
        val size = min(width, height)
        return if (size > 0) resolutionOf(size) else bitrateToResolution(bitrate)
    }

    /**
     * The track in the older [VideoQuality] form.
     */
    @JvmStatic
    fun toVideoQuality(track: VideoTrack): VideoQuality = VideoQuality(
        id = track.id,
        index = track.index,
        width = track.width,
        height = track.height,
        frameRate = track.frameRate,
        bitrate = track.bitrate,
        bandwidth = track.bitrate,
        isSelected = track.isSelected,
        displayName = track.displayName
    )

    /**
     * What listeners of quality changes receive for a track.
     */
    @JvmStatic
    fun labelOf(track: VideoTrack): VideoQuality = toVideoQuality(track)
}

/** This track as a [VideoQuality] (the deprecated quality the player still reports). */
fun VideoTrack.toVideoQuality(): VideoQuality = QualityLabels.toVideoQuality(this)

/** The group's tracks as [VideoQuality]s. */
fun TrackGroup<VideoTrack>.toList(): List<VideoQuality> = tracks.map { it.toVideoQuality() }

/**
 * The selected track id of each track type (0 video, 1 audio, 2 text, 3 multi-track); a null id
 * leaves its type out.
 */
fun trackSelectionOf(
    videoTrackId: String?,
    audioTrackId: String?,
    textTrackId: String?,
    multiTrackId: String?
): Map<Int, String?> = buildMap {
    videoTrackId?.let { put(0, it) }
    audioTrackId?.let { put(1, it) }
    textTrackId?.let { put(2, it) }
    multiTrackId?.let { put(3, it) }
}
