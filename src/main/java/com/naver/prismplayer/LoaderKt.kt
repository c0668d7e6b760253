package com.naver.prismplayer

import com.naver.prismplayer.player.exocompat.fetchDashManifest
import com.naver.prismplayer.player.exocompat.mediaOfHls
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.exocompat.fetchHlsPlaylist
import com.naver.prismplayer.player.exocompat.mediaOf
import com.naver.prismplayer.utils.MediaUtils
import com.naver.prismplayer.utils.subscribeIoObserveMainFlowable
import io.reactivex.Single

/**
 * DASH 매니패스트를 가져온 뒤 다음과 같이 응답을 매핑합니다.
 * ```
 * Single<Pair<DashManifest,ByteArray>> -> Single<Media>
 * ```
 */
fun loadDashManifest(media: Media): Single<Media> {
    // 이미 MediaSet 이 설정된 경우 그대로 반환
    if (!media.concatenatedMedia.isNullOrEmpty()) {
        return Single.just(media)
    }

    // 유효한 DASH MediaStreamSet이 존재하는지 확인
    val (masterStream, trackIndex) = MediaUtils.findTrackWithIndex(media.mediaStreamSets) {
        it.isPlayable && it.protocol == MediaStreamProtocol.DASH
    } ?: return Single.just(media)

    // onErrorReturnItem sits after map, so a failed fetch also yields the unchanged media. This
    // chain never emits an error.
    // fetchDashManifest's second parameter is the user agent (null: the player's own), not this
    // media's seekability (`if (media.isAd || media.isLive) null else media.isSeekable`), so it is
    // left at its default.
    return fetchDashManifest(
        masterStream.uri,
        manifestResource = media.manifestResource,
        contentProtections = masterStream.contentProtections
    ).map { info ->
        val (dashManifest, bytes) = info
        // 가져온 매니패스트를 미디어에 바인딩
        mediaOf(media, dashManifest, masterStream, trackIndex, bytes)
    }.onErrorReturnItem(media) // 바인딩 과정에서 오류 발생시 주어진 미디어 반환.
        .subscribeIoObserveMainFlowable()
}

/**
 * [MediaLoader2.load]을 기본 미디어 로더에 요청합니다.
 *
 * @receiver                재생할 미디어 리소스
 * @param param             미디어 파라메터
 */
fun MediaSource.loadMedia(
    param: MediaLoader2.Parameter = MediaLoader2.Parameter.DEFAULT
): Single<Media> = PrismPlayer.requireConfig.defaultMediaLoader.load(this, param)

/**
 * HLS 매니패스트를 가져온 뒤 다음과 같이 응답을 매핑합니다.
 * ```
 * Single<Pair<HlsPlaylist,ByteArray>> -> Single<Media>
 * ```
 */
fun loadHlsMasterPlaylist(media: Media): Single<Media> {
    // 이미 MediaSet 이 설정된 경우 그대로 반환
    if (!media.concatenatedMedia.isNullOrEmpty()) {
        return Single.just(media)
    }

    // 유효한 HLS MediaStreamSet이 존재하는지 확인
    val (masterStream, trackIndex) = MediaUtils.findTrackWithIndex(media.mediaStreamSets) {
        it.isPlayable && it.protocol == MediaStreamProtocol.HLS
    } ?: return Single.just(media)

    // The media-sequence cache-key flag comes from the media's feature set and is passed only to
    // HLS fetches, never to DASH.
    return fetchHlsPlaylist(
        masterStream.uri,
        manifestResource = media.manifestResource,
        contentProtections = masterStream.contentProtections,
        duplicatable = media.features.contains(Feature.MEDIA_SEQUENCE_CACHE_KEY)
    ).map { (playlist, bytes) ->
        // 가져온 매니패스트를 미디어에 바인딩
        mediaOfHls(media, playlist, masterStream, trackIndex, bytes)
    }.onErrorReturnItem(media) // 바인딩 과정에서 오류 발생시 주어진 미디어 반환
        .subscribeIoObserveMainFlowable()
}

/**
 * LLHLS 매니패스트를 가져온 뒤 다음과 같이 응답을 매핑합니다.
 * ```
 * Single<Pair<HlsPlaylist,ByteArray>> -> Single<Media>
 * ```
 */
private fun loadLlHlsMasterPlaylist(media: Media): Single<Media> {
    // 이미 MediaSet 이 설정된 경우 그대로 반환
    if (!media.concatenatedMedia.isNullOrEmpty()) {
        return Single.just(media)
    }

    // 유효한 LLHLS MediaStreamSet이 존재하는지 확인
    val (masterStream, trackIndex) = MediaUtils.findTrackWithIndex(media.mediaStreamSets) {
        // Unlike the plain HLS lookup, this one accepts only low-latency streams, so the
        // trackIndex can differ from the one loadHlsMasterPlaylist would find.
        it.isLowLatency && it.isPlayable && it.protocol == MediaStreamProtocol.HLS
    } ?: return Single.just(media)

    return fetchHlsPlaylist(
        masterStream.uri,
        manifestResource = media.manifestResource,
        contentProtections = masterStream.contentProtections,
        duplicatable = media.features.contains(Feature.MEDIA_SEQUENCE_CACHE_KEY)
    ).map { (playlist, bytes) ->
        // 가져온 매니패스트를 미디어에 바인딩
        mediaOfHls(media, playlist, masterStream, trackIndex, bytes)
    }.onErrorReturnItem(media) // 바인딩 과정에서 오류 발생시 주어진 미디어 반환
        .subscribeIoObserveMainFlowable()
}

/**
 * 미디어 타입을 확인한 뒤 매니패스트를 다운로드 받습니다.
 * 현재 HLS, DASH 미디어를 판단할 수 있습니다.
 *
 * ```
 * Single<Pair<Any,ByteArray>> Single<Media>
 * ```
 */
fun loadManifest(media: Media): Single<Media> {
    // 이미 MediaSet 이 설정된 경우 그대로 반환
    if (!media.concatenatedMedia.isNullOrEmpty()) {
        return Single.just(media)
    }
    // The low-latency loader is chosen only when p2pInfo is present and P2P is supported.
    // Otherwise a low-latency HLS stream still matches the plain HLS branch below.
    return if (media.mediaApi.p2pConfig != null && Feature.P2P.isSupported() &&
        MediaUtils.findTrack(media.mediaStreamSets) {
            it.isLowLatency && it.isPlayable && it.protocol == MediaStreamProtocol.HLS
        } != null
    )
        loadLlHlsMasterPlaylist(media)
    else if (MediaUtils.findTrackWithIndex(media.mediaStreamSets) {
            it.isPlayable && it.protocol == MediaStreamProtocol.HLS
        } != null)
        loadHlsMasterPlaylist(media)
    else if (MediaUtils.findTrackWithIndex(media.mediaStreamSets) {
            it.isPlayable && it.protocol == MediaStreamProtocol.DASH
        } != null)
        // Media without a supported HLS or DASH stream falls through and is returned as given.
        loadDashManifest(media)
    else
        Single.just(media)
}
