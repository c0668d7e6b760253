/*
 * Builds the playback source for a media item by choosing one stream set and one stream from it,
 * then wrapping the media's sets, texts, features and metadata around that choice.
 * defaultMediaStreamSourceOf picks the set from the selected track ids and derives a target video
 * resolution and audio bitrate. It passes them to selectMediaStream, which takes a default-flagged
 * stream or falls back to selectByQuality, and then fills in any video and audio selections the
 * caller left out. mediaStreamSourceOf builds one source per part when the media is concatenated.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.Feature
import com.naver.prismplayer.Media
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamProtocol
import com.naver.prismplayer.player.quality.AudioTrack
import com.naver.prismplayer.player.quality.VideoTrack
import com.naver.prismplayer.player.quality.isDefault
import com.naver.prismplayer.utils.MediaUtils
import kotlin.math.abs

@Throws(IllegalArgumentException::class, IllegalStateException::class)
fun defaultMediaStreamSourceOf(
    media: Media,
    selectedTracks: Map<Int, String?> = emptyMap(),
    playbackParams: PlaybackParams? = null,
    ignoreDefaultQuality: Boolean = workaroundDisabled
): DefaultMediaStreamSource {
    val streamSets = media.mediaStreamSets
    require(streamSets.isNotEmpty()) { "streamSets are empty" }

    // PlaybackParams.DEFAULT supplies both the resolution and the default-quality preference when
    // no params are given.
    var videoResolution = (playbackParams ?: PlaybackParams.DEFAULT).defaultResolution
    val preferDefaultQuality = (playbackParams ?: PlaybackParams.DEFAULT).preferDefaultQuality
    // Key 0 holds the video track id and key 1 the audio one; the video id wins when both are
    // present and decides which set is tried first.
    val selectedTrackId = selectedTracks[0] ?: selectedTracks[1]
    // -1 when nothing is selected or the id is not found, so getOrNull below yields null and the
    // fallbacks take over.
    val selectedIndex = selectedTrackId?.let { MediaUtils.findMediaStreamWithIndex(streamSets, it) }?.second ?: -1

    // Selected set first, then the first adaptive (HLS/DASH) set, then any set that has streams
    val streamSet = streamSets.getOrNull(selectedIndex)?.takeIf { it.streams.isNotEmpty() }
        ?: streamSets.firstOrNull {
            it.protocol == MediaStreamProtocol.HLS || it.protocol == MediaStreamProtocol.DASH
        }?.takeIf { it.streams.isNotEmpty() }
        ?: streamSets.firstOrNull { it.streams.isNotEmpty() }
        ?: throw IllegalStateException("MediaStreams are empty")

    // Looked up by id, so if several sets share the chosen id, the first one's index is used.
    val streamSetIndex = streamSets.indexOfFirst { it.id == streamSet.id }

    // A selected video track replaces the requested resolution with its own, but only when that
    // value is positive; 0 or a negative value keeps the PlaybackParams resolution.
    val fallbackVideoResolution = selectedTracks[0]?.let { videoTrackId ->
        val selectedResolution = MediaUtils.findMediaStream(streamSets) { it.trackId == videoTrackId }
        (selectedResolution?.track as? VideoTrack)?.resolution
    }
    if (fallbackVideoResolution != null && fallbackVideoResolution != 0 && fallbackVideoResolution >= 0) {
        videoResolution = fallbackVideoResolution
    }

    val audioTrackId = selectedTracks[1]
    // Bitrate of the selected audio track, or 128000 when none is selected, it is not found, or
    // its track is not an AudioTrack.
    val fallbackAudioBitrate = audioTrackId?.let { id ->
        MediaUtils.findMediaStream(streamSets) { it.trackId == id }
    }?.let { it.track as? AudioTrack }?.bitrate ?: 128000

    // Default-flagged streams are preferred only when the params ask for it and
    // ignoreDefaultQuality is false.
    val mediaStream = selectMediaStream(
        streamSet.streams,
        videoResolution,
        fallbackAudioBitrate,
        preferDefaultQuality && !ignoreDefaultQuality
    )

    val tracks = selectedTracks.toMutableMap().apply {
        // Explicit nulls for keys 2 and 3 replace any caller selection and are then dropped by
        // filterValues below, so ads carry no selection for those keys.
        if (media.isAd) {
            put(2, null)
            put(3, null)
        }
        // Selections are filled from the picked stream only when the caller gave neither a video
        // nor an audio id.
        if (selectedTrackId == null) {
            when (mediaStream.track) {
                is VideoTrack -> {
                    put(0, mediaStream.track.id)
                    val audioQualities = streamSet.streams.mapNotNull { it.track as? AudioTrack }
                    // For example, audio bitrates 64000, 96000 and 192000 with none flagged
                    // default differ from 128000 by 64000, 32000 and 64000, so the 96000 track is
                    // chosen.
                    if (audioQualities.isNotEmpty()) {
                        // Default audio track, else the one closest to 128 kbps
                        put(
                            1,
                            audioQualities.firstOrNull { it.isDefault }?.id
                                ?: audioQualities.minByOrNull { abs(it.bitrate - 128000) }?.id
                        )
                    }
                }
                is AudioTrack -> put(1, mediaStream.trackId)
            }
        }
    }

    // Every service except the one named here loses INDEPENDENT_SEGMENTS; otherwise the features
    // pass through unchanged.
    val features = if (!"NAVER".equals(media.mediaMeta.serviceName, ignoreCase = true)) {
        media.features.filter { it != Feature.INDEPENDENT_SEGMENTS }.toSet()
    } else {
        media.features
    }

    // Ads get no media resource, DRM metadata or descriptors; audio normalization params are
    // passed only when AUDIO_PROCESSOR is among the features.
    return DefaultMediaStreamSource(
        media.mediaStreamSets,
        media.multiTrackSet?.mediaUrlTemplate,
        media.mediaTexts,
        if (media.features.contains(Feature.AUDIO_PROCESSOR)) media.audioNormalizeParams else null,
        media.isLive,
        renderParams = mediaStream,
        selectedTrackGroups = tracks.filterValues { it != null }.mapValues { it.value!! },
        videoQualityIndex = streamSetIndex,
        features = features,
        mediaSource = if (!media.isAd) media.mediaResource else null,
        drmInfo = if (!media.isAd) media.mediaMeta else null,
        effect = media.manifestResource,
        dimension = media.mediaDimension,
        descriptors = if (!media.isAd) media.descriptors else emptyList()
    ).apply {
        // The content id is set only for media that is neither live nor an ad.
        contentId = if (!media.isLive && !media.isAd && !media.isLive) media.mediaMeta.contentId else null
        isAd = media.isAd
        if (media.extras.isNotEmpty()) {
            extras.putAll(media.extras)
        }
    }
}

private fun selectMediaStream(
    streams: List<MediaStream>,
    videoResolution: Int,
    audioBitrate: Int = 128000,
    preferDefaultQuality: Boolean = true
): MediaStream {
    // With an empty list, firstOrNull finds nothing either way, so selectByQuality is reached.
    return if (preferDefaultQuality) {
        (if (streams.isNotEmpty()) streams.firstOrNull { it.track.isDefault } else null)
            ?: selectByQuality(streams, videoResolution, audioBitrate)
    } else {
        selectByQuality(streams, videoResolution, audioBitrate)
    }
}

/**
 * In the audio-only branch, ties keep the earlier stream: for a request of 128000, bitrates 96000
 * and 160000 both differ by 32000, so 96000 wins. A track that is not an AudioTrack counts as
 * bitrate 0.
 */
private fun selectByQuality(streams: List<MediaStream>, videoResolution: Int, audioBitrate: Int): MediaStream {
    // Any non-audio stream hands the choice to MediaStreamSelector with the DEFAULT_HIGH policy
    // and the target resolution.
    if (!streams.all { it.isAudioTrack }) {
        return MediaStreamSelector.selectStream(
            streams,
            videoResolution,
            MediaStreamSelector.SelectionPolicy.DEFAULT_HIGH,
            videoResolution
        )
    }
    // Audio only: the stream whose bitrate is closest to the requested one
    return streams.minByOrNull { abs(((it.track as? AudioTrack)?.bitrate ?: 0) - audioBitrate) } ?: streams.first()
}

@Throws(IllegalArgumentException::class, IllegalStateException::class)
fun mediaStreamSourceOf(
    media: Media,
    selectedTracks: Map<Int, String?> = emptyMap(),
    playbackParams: PlaybackParams? = null
): PlaybackSource {
    val medias = media.concatenatedMedia
    // Only two or more parts produce a ConcatenatedSource, each part built with the same
    // selections and params; a single part falls through to the media itself.
    if (!medias.isNullOrEmpty() && medias.size > 1) {
        return ConcatenatedSource(medias.map { defaultMediaStreamSourceOf(it, selectedTracks, playbackParams) })
    }
    return defaultMediaStreamSourceOf(media, selectedTracks, playbackParams)
}
