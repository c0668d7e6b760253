/*
 * Describes one playable item: stream sets, render parameters, DRM info, subtitles and other
 * metadata, plus a mutable extras map. Several properties (content id, cache key, start position,
 * ad flag, multi-view id) have no storage of their own and read or write extras under the
 * ExtraKeys constants, so they follow whatever map an implementation holds. copyWith builds a new
 * source, with every parameter defaulting to the current value.
 */
package com.naver.prismplayer.player

import android.net.Uri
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

interface PlaybackSource {
    val mediaSource: MediaResource?
    val uri: Uri?
        get() = renderParams?.uri

    val features: Set<Feature>
        get() = Feature.SUPPORTED_FEATURES
    val subtitleTracks: List<MediaText>?
    val streamSets: List<MediaStreamSet>
    val renderParams: MediaStream?
    val drmInfo: MediaMeta?
    val audioNormalizeParams: AudioNormalizeParams?

    val dimension: MediaDimension
    val descriptors: List<PlaybackMarker>

    /**
     * Backing store for the extras-based accessors below; writes through them change this map in
     * place.
     */
    val extras: MutableMap<String, Any?>

    val isLive: Boolean

    /**
     * The multi-view id of a multi-view source (an entry in extras); null for other sources.
     */
    val multiViewId: String?
        get() = extras[ExtraKeys.MULTI_VIEW_ID_EXTRA] as? String

    /**
     * The content id of a VOD source that is not an ad (an entry in extras); null otherwise.
     */
    var contentId: String?
        get() = extras[ExtraKeys.CONTENT_ID_EXTRA] as? String
        set(value) {
            extras[ExtraKeys.CONTENT_ID_EXTRA] = value
        }
    var effect: ManifestResource?
    val cacheKey: String?
    var extraCacheKey: String?
        get() = extras[ExtraKeys.CACHE_KEY_EXTRA] as? String
        set(value) {
            extras[ExtraKeys.CACHE_KEY_EXTRA] = value
        }
    /**
     * Reads 0 when the entry is missing or not a Long; a boxed Int stored there also reads 0,
     * since the cast to Long fails.
     */
    var extraStartPosition: Long
        get() = extras[ExtraKeys.START_POSITION_EXTRA] as? Long ?: 0L
        set(value) {
            extras[ExtraKeys.START_POSITION_EXTRA] = value
        }

    /**
     * Only a stored Boolean true counts; a missing entry or any other value reads false.
     */
    var isAd: Boolean
        get() = extras[ExtraKeys.AD_EXTRA] == true
        set(value) {
            extras[ExtraKeys.AD_EXTRA] = value
        }

    var selectedTrackGroups: Map<Int, String>

    var videoQualityIndex: Int

    /**
     * Callers pass only the fields that change, for example copyWith(isLive = true), and every
     * other field keeps this source's value.
     */
    fun copyWith(
        streamSets: List<MediaStreamSet> = this.streamSets,
        cacheKey: String? = this.cacheKey,
        subtitleTracks: List<MediaText>? = this.subtitleTracks,
        audioNormalizeParams: AudioNormalizeParams? = this.audioNormalizeParams,
        selectedTrackGroups: Map<Int, String> = this.selectedTrackGroups,
        renderParams: MediaStream? = this.renderParams,
        drmInfo: MediaMeta? = this.drmInfo,
        mediaSource: MediaResource? = this.mediaSource,
        dimension: MediaDimension = this.dimension,
        effect: ManifestResource? = this.effect,
        isLive: Boolean = this.isLive,
        features: Set<Feature> = this.features,
        extras: Map<String, Any?> = this.extras,
        descriptors: List<PlaybackMarker> = this.descriptors
    ): PlaybackSource

    /**
     * Keys for the extras entries; they are internal, so only this module can refer to them by
     * name.
     */
    object ExtraKeys {
        internal const val CACHE_KEY_EXTRA = "extra_player_cache_key"
        internal const val START_POSITION_EXTRA = "extra_start_position_key"
        internal const val START_OFFSET_EXTRA = "extra_start_offset_key"
        internal const val AD_EXTRA = "extra_ad"
        internal const val MULTI_VIEW_ID_EXTRA = "extra_multi_view_id"
        internal const val CONTENT_ID_EXTRA = "extra_content_id"
    }

    interface Factory {
        fun create(): PlaybackSource
    }
}
