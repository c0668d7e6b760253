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
 * @param multiTrackUrlTemplate multi mediaTrack 콘텐츠 URL
 * @param textTracks 자막 목록
 * @param audioNormalizeParam 현재 콘텐츠의 볼륨 노멀라이즈 파라메터 값
 * @param selectedTrack 선택된 트랙, 기본값은 [startStream] 의 트랙 id 입니다.
 * @param selectedTrackGroupIndex 선택된 트랙 그룹의 index, 기본값은 -1 입니다.
 */
data class DefaultMediaStreamSource @JvmOverloads constructor(
    override val streamSets: List<MediaStreamSet>,
    override val multiTrackUrlTemplate: String? = null,
    override val textTracks: List<MediaText>? = null,
    override val audioNormalizeParam: AudioNormalizeParams? = null,
    override val isLive: Boolean = false,
    override val extra: Map<String, Any> = linkedMapOf(),

    override val startStream: MediaStream? = null,
    override var selectedTrack: Map<Int, String> =
        startStream?.let { mutableMapOf(it.track.toTrackType() to it.trackId) }.orEmpty(),
    override var selectedTrackGroupIndex: Int = -1,

    override val features: Set<Feature> = Feature.defaults(),
    override var manifestResource: ManifestResource? = null,

    override val meta: MediaMeta? = null,
    override val resource: MediaResource? = null,

    override val dimension: MediaDimension = MediaDimension(),

    override val descriptors: List<PlaybackMarker> = emptyList()
) : PlaybackSource {

    // Returns a new source through the data class copy, so fields not listed here, such as
    // selectedTrackGroupIndex, keep the current value. Parameter names differ from the properties
    // they fill: renderParams becomes startStream, drmInfo becomes meta, selectedTrackGroup
    // becomes selectedTrack, and manifest becomes manifestResource. Because selectedTrack is
    // always passed explicitly, the constructor default that derives it from startStream's track
    // never runs here. Passing a new renderParams therefore does not reset the selected track map.
    override fun copyWith(
        streamSets: List<MediaStreamSet>,
        multiTrackUrlTemplate: String?,
        textTracks: List<MediaText>?,
        audioNormalizeParam: AudioNormalizeParams?,
        selectedTrackGroup: Map<Int, String>,
        renderParams: MediaStream?,
        drmInfo: MediaMeta?,
        resource: MediaResource?,
        dimension: MediaDimension,
        manifest: ManifestResource?,
        isLive: Boolean,
        features: Set<Feature>,
        extra: Map<String, Any>,
        descriptors: List<PlaybackMarker>
    ): PlaybackSource =
        copy(
            streamSets = streamSets,
            multiTrackUrlTemplate = multiTrackUrlTemplate,
            textTracks = textTracks,
            audioNormalizeParam = audioNormalizeParam,
            startStream = renderParams,
            selectedTrack = selectedTrackGroup,
            selectedTrackGroupIndex = selectedTrackGroupIndex,
            isLive = isLive,
            extra = extra,
            features = features,
            manifestResource = manifest,
            meta = drmInfo,
            resource = resource,
            dimension = dimension,
            descriptors = descriptors
        )
}
