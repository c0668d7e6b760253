package com.naver.prismplayer.player

import com.naver.prismplayer.Feature
import com.naver.prismplayer.MediaDimension
import com.naver.prismplayer.MediaMeta
import com.naver.prismplayer.MediaResource
import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.MediaStreamSet
import com.naver.prismplayer.MediaText
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.PlaybackMarker
import com.naver.prismplayer.player.audio.AudioNormalizeParams
import com.naver.prismplayer.player.quality.toTrackType

/**
 * @param streamSets 사용 가능한 트랙의 목록
 * @param cacheKey multi mediaTrack 콘텐츠 URL
 * @param subtitleTracks 자막 목록
 * @param audioNormalizeParams 현재 콘텐츠의 볼륨 노멀라이즈 파라메터 값
 * @param selectedTrackGroups 선택된 트랙, 기본값은 [renderParams] 의 트랙 id 입니다.
 * @param videoQualityIndex 선택된 트랙 그룹의 index, 기본값은 -1 입니다.
 */
data class DefaultMediaStreamSource @JvmOverloads constructor(
    override val streamSets: List<MediaStreamSet>,
    override val cacheKey: String? = null,
    override val subtitleTracks: List<MediaText>? = null,
    override val audioNormalizeParams: AudioNormalizeParams? = null,
    override val isLive: Boolean = false,
    override val extras: MutableMap<String, Any?> = linkedMapOf(),

    override val renderParams: MediaStream? = null,
    override var selectedTrackGroups: Map<Int, String> =
        renderParams?.let { mutableMapOf(it.track.toTrackType() to it.trackId) }.orEmpty(),
    override var videoQualityIndex: Int = -1,

    override val features: Set<Feature> = Feature.SUPPORTED_FEATURES,
    override var effect: ManifestResource? = null,

    override val drmInfo: MediaMeta? = null,
    override val mediaSource: MediaResource? = null,

    override val dimension: MediaDimension = MediaDimension(),

    override val descriptors: List<PlaybackMarker> = emptyList()
) : PlaybackSource {

    // Returns a new source through the data class copy, so fields not listed here, such as
    // videoQualityIndex, keep the current value. Because selectedTrackGroups is always passed
    // explicitly, the constructor default that derives it from renderParams' track never runs
    // here. Passing a new renderParams therefore does not reset the selected track map.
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
        isLive: Boolean,
        features: Set<Feature>,
        extras: Map<String, Any?>,
        descriptors: List<PlaybackMarker>
    ): PlaybackSource =
        copy(
            streamSets = streamSets,
            cacheKey = cacheKey,
            subtitleTracks = subtitleTracks,
            audioNormalizeParams = audioNormalizeParams,
            renderParams = renderParams,
            selectedTrackGroups = selectedTrackGroups,
            videoQualityIndex = videoQualityIndex,
            isLive = isLive,
            extras = extras.toMutableMap(),
            features = features,
            effect = effect,
            drmInfo = drmInfo,
            mediaSource = mediaSource,
            dimension = dimension,
            descriptors = descriptors
        )
}
