/*
 * Presents a list of playback sources as one source: every PlaybackSource member not overridden is
 * delegated to baseSource, while concatenatedSources is kept alongside for callers to read.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.Feature
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaMeta
import com.naver.prismplayer.MediaResource
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.PlaybackMarker
import com.naver.prismplayer.player.audio.AudioNormalizeParams

class ConcatenatedSource(
    private val baseSource: PlaybackSource,
    val concatenatedSources: List<PlaybackSource> = emptyList()
) : PlaybackSource by baseSource {

    /**
     * Uses the first list element as the base, so the base also appears in concatenatedSources; an
     * empty list throws IndexOutOfBoundsException.
     */
    constructor(concatenatedSources: List<PlaybackSource>) : this(concatenatedSources[0], concatenatedSources)

    /**
     * Returns whatever baseSource.copyWith builds, so the copy is not a ConcatenatedSource and
     * carries no concatenatedSources.
     */
    override fun copyWith(
        streamSets: List<MediaStreamSet>,
        cacheKey: String?,
        subtitleTracks: List<MediaText>?,
        audioNormalizeParams: AudioNormalizeParams?,
        selectedTrackGroups: Map<Int, String>,
        renderParams: MediaStream?,
        drmInfo: MediaMeta?,
        mediaSource: MediaResource?,
        dimension: MediaDimension,
        effect: ManifestResource?,
        isMuted: Boolean,
        features: Set<Feature>,
        extras: Map<String, Any?>,
        descriptors: List<PlaybackMarker>
    ) = baseSource.copyWith(
        streamSets,
        cacheKey,
        subtitleTracks,
        audioNormalizeParams,
        selectedTrackGroups,
        renderParams,
        drmInfo,
        mediaSource,
        dimension,
        effect,
        isMuted,
        features,
        extras,
        descriptors
    )
}
