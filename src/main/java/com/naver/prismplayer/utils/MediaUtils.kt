package com.naver.prismplayer.utils

import androidx.media3.exoplayer.drm.FrameworkMediaDrm
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.quality.adaptiveTrackOf
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.TrackGroup
import com.naver.prismplayer.player.quality.VideoQuality2

/**
 * Look-ups over a media's stream sets ([com.naver.prismplayer.Media.mediaStreamSets]).
 *
 * A set's index in the list is its id ("0" primary streams, "1" alternative streams), and the
 * index returned with a stream is the index of the set that holds it.
 */
object MediaUtils {

    @JvmStatic
    fun createMediaStreamSet(index: Int, mediaStreams: List<MediaStream>): MediaStreamSet =
        MediaStreamSet(mediaStreams, index.toString())

    /**
     * The stream of a media address: an adaptive track for an HLS / DASH address without a known
     * [resolution], else one video track of that resolution. A [cacheable] stream is marked so in
     * its track's extras ("cacheable").
     */
    @JvmStatic
    @JvmOverloads
    fun buildTracks(
        url: String,
        resolution: Int = 0,
        contentProtections: List<ContentProtection>? = null,
        cacheable: Boolean = false
    ): List<MediaStream> {
        val uri = url.parseUri()
        val protocol = MediaStreamProtocol.fromUri(uri)
        val track = if (resolution <= 0 && (protocol == MediaStreamProtocol.HLS || protocol == MediaStreamProtocol.DASH)) {
            adaptiveTrackOf(0)
        } else {
            VideoTrack("0", resolution = resolution)
        }
        if (cacheable) {
            track.extras["cacheable"] = true
        }
        return listOf(MediaStream(uri, track, contentProtections = contentProtections, protocol = protocol))
    }

    /**
     * The stream of a downloaded (offline) media address, whose resolution is not known.
     */
    @JvmStatic
    @JvmOverloads
    fun buildOfflineTracks(
        url: String,
        contentProtections: List<ContentProtection>? = null,
        cacheable: Boolean = false
    ): List<MediaStream> = buildTracks(url, 0, contentProtections, cacheable)

    @JvmStatic
    fun toStreamSets(mediaStreams: List<MediaStream>): List<MediaStreamSet> =
        listOf(createMediaStreamSet(0, mediaStreams))

    /**
     * The first stream, in set order then stream order, that matches, with the index of its set.
     */
    @JvmStatic
    fun findTrackWithIndex(
        mediaStreamSets: List<MediaStreamSet>,
        predicate: (MediaStream) -> Boolean
    ): Pair<MediaStream, Int>? {
        mediaStreamSets.forEachIndexed { index, set ->
            set.streams.firstOrNull(predicate)?.let { return it to index }
        }
        return null
    }

    @JvmStatic
    fun findTrack(mediaStreamSets: List<MediaStreamSet>, predicate: (MediaStream) -> Boolean): MediaStream? =
        findTrackWithIndex(mediaStreamSets, predicate)?.first

    /**
     * The first stream, in set order then stream order, that matches (the name the stream-source
     * code uses for [findTrack]).
     */
    @JvmStatic
    fun findMediaStream(mediaStreamSets: List<MediaStreamSet>, predicate: (MediaStream) -> Boolean): MediaStream? =
        findTrack(mediaStreamSets, predicate)

    /**
     * The stream whose track id is [trackId], with the index of its set.
     */
    @JvmStatic
    fun findMediaStreamWithIndex(mediaStreamSets: List<MediaStreamSet>, trackId: String): Pair<MediaStream, Int>? =
        findTrackWithIndex(mediaStreamSets) { it.trackId == trackId }

    /**
     * The video tracks and the audio tracks of the sets: one group (labelled with the set's id) per
     * set that has tracks of that kind, in set order.
     */
    @JvmStatic
    fun toTrackGroups(
        mediaStreamSets: List<MediaStreamSet>
    ): Pair<List<TrackGroup<VideoQuality2>>, List<TrackGroup<AudioTrack2>>> {
        val videoGroups = mediaStreamSets.mapNotNull { set ->
            set.streams.mapNotNull { it.track as? VideoQuality2 }
                .takeIf { it.isNotEmpty() }
                ?.let { TrackGroup(it, set.id) }
        }
        val audioGroups = mediaStreamSets.mapNotNull { set ->
            set.streams.mapNotNull { it.track as? AudioTrack2 }
                .takeIf { it.isNotEmpty() }
                ?.let { TrackGroup(it, set.id) }
        }
        return videoGroups to audioGroups
    }

    /**
     * The set that holds the stream whose track id is [trackId].
     */
    @JvmStatic
    fun findStreamSet(mediaStreamSets: List<MediaStreamSet>, trackId: String): MediaStreamSet? =
        mediaStreamSets.firstOrNull { set -> set.streams.any { it.trackId == trackId } }

    /**
     * Only DRM systems that the device's MediaDrm knows can open a session.
     */
    @JvmStatic
    fun isSupportedProtectionSystem(protectionSystem: ProtectionSystem): Boolean =
        runCatching { FrameworkMediaDrm.isCryptoSchemeSupported(protectionSystem.toUUID()) }.getOrDefault(false)

    /**
     * A protection is usable when its system is supported and it names a license server.
     */
    @JvmStatic
    fun isSupportedContentProtection(contentProtection: ContentProtection): Boolean =
        contentProtection.protectionSystem?.let { isSupportedProtectionSystem(it) } == true &&
            !contentProtection.licenseUrl.isNullOrEmpty()
}

/**
 * The stream set at [index] of a media ([MediaUtils.createMediaStreamSet]).
 */
fun mediaStreamSetOf(index: Int, mediaStreams: List<MediaStream>): MediaStreamSet =
    MediaUtils.createMediaStreamSet(index, mediaStreams)

/**
 * The stream as the only stream of a media: one set, with id "0".
 */
fun MediaStream.toStreamSets(): List<MediaStreamSet> = MediaUtils.toStreamSets(listOf(this))

/**
 * The first stream of these sets, in set order then stream order, that matches.
 */
fun List<MediaStreamSet>.findMediaStream(predicate: (MediaStream) -> Boolean): MediaStream? =
    MediaUtils.findTrack(this, predicate)
