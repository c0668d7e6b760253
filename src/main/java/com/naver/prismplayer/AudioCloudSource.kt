package com.naver.prismplayer

import com.naver.prismplayer.api.audioplatform.AudioCloudParams
import com.naver.prismplayer.api.audioplatform.AudioPlayHistoryParams
import com.naver.prismplayer.api.audioplatform.DrmAudioPlayParams

/**
 * AudioCloud 미디어 소스입니다.
 *
 * @property partnerKey AudioCloud partnerKey.
 * @property extraId 파라미터로 전달할 extraId입니다.
 * @property extraToken 파라미터로 전달할 extraToken입니다.
 * @property audioPlayHistoryParams 이어재생 이력파라미터입니다.
 * @property contents 재생된 컨텐츠의 메타데이터입니다.
 */
class AudioCloudSource : MediaSource2 {
    /**
     * Both constructors assign every property. The 2.0 constructor sets audioCloudParams and
     * leaves extraId and extraToken null. The deprecated one does the reverse.
     */
    val partnerKey: String
    @Deprecated("AudioCloud 2.0 생성자 사용.")
    val extraId: String?
    @Deprecated("AudioCloud 2.0 생성자 사용.")
    val extraToken: String?
    val apiStage: MediaApi.Stage
    /**
     * Null when no API version is given.
     */
    val apiVersion: Int?
    val audioCloudParams: AudioCloudParams?
    var audioPlayHistoryParams: AudioPlayHistoryParams?
    @Deprecated("AudioCloud 2.0 생성자 사용.")
    val isDrm: Boolean
    /**
     * Mutable, but after construction it is never null and carries this source's audioId.
     */
    var contents: AudioAnalyticsParam?


    /**
     * AudioCloud 미디어 소스를 생성합니다.
     *
     * @param audioId audioId.
     * @param partnerKey partnerKey.
     * @param audioCloudParams audioCloud 2.0 재생 파라미터.
     * @param title 메타데이터로 활용됩니다.
     * @param description 메타데이터로 활용됩니다.
     * @param coverUrl  메타데이터로 활용됩니다.
     * @param playHistoryParams 이어재생 이력파라미터입니다.
     * @param param 재생된 컨텐츠의 메타데이터입니다.
     * @param apiStage API 서버 단계입니다. [MediaApi.Stage.RELEASE]가 기본값입니다.
     * @param apiVersion 사용할 API 버전입니다.
     */
    constructor(
        audioId: String,
        partnerKey: String,
        audioCloudParams: AudioCloudParams,
        title: String? = null,
        description: String? = null,
        coverUrl: String? = null,
        playHistoryParams: AudioPlayHistoryParams? = null,
        param: AudioAnalyticsParam? = null,
        apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
        apiVersion: Int? = null
    ) : super(audioId,
        title = title,
        description = description,
        coverUrl = coverUrl) {
        this.partnerKey = partnerKey
        this.audioCloudParams = audioCloudParams
        this.audioPlayHistoryParams = playHistoryParams
        // The copy overrides any audioId already in param. For example, a param with "a" and an
        // audioId of "b" yields contents with "b".
        this.contents = param?.copy(audioId = audioId) ?: AudioAnalyticsParam(audioId = audioId)
        this.apiStage = apiStage
        this.apiVersion = apiVersion
        this.extraId = null
        this.extraToken = null
        // DRM is derived from the params type rather than passed in.
        this.isDrm = audioCloudParams is DrmAudioPlayParams
    }


    /**
     * AudioCloud 미디어 소스를 생성합니다.
     *
     * @param audioId audioId.
     * @param extraId 파라미터로 전달할 extraId입니다.
     * @param extraToken 파라미터로 전달할 extraToken입니다.
     * @param partnerKey partnerKey.
     * @param title 메타데이터로 활용됩니다.
     * @param description 메타데이터로 활용됩니다.
     * @param coverUrl  메타데이터로 활용됩니다.
     * @param playHistoryParams 이어재생 이력파라미터입니다.
     * @param param 재생된 컨텐츠의 메타데이터입니다.
     * @param apiStage API 서버 단계입니다. [MediaApi.Stage.RELEASE]가 기본값입니다.
     * @param apiVersion 사용할 API 버전입니다.
     */
    @Deprecated("AudioCloud 2.0 생성자 사용.")
    constructor(
        audioId: String,
        partnerKey: String,
        title: String? = null,
        description: String? = null,
        coverUrl: String? = null,
        extraId: String? = null,
        extraToken: String? = null,
        playHistoryParams: AudioPlayHistoryParams? = null,
        param: AudioAnalyticsParam? = null,
        apiStage: MediaApi.Stage = MediaApi.Stage.RELEASE,
        apiVersion: Int? = null,
        drm: Boolean = false
    ) : super(audioId,
        title = title,
        description = description,
        coverUrl = coverUrl) {
        this.partnerKey = partnerKey
        this.extraId = extraId
        this.extraToken = extraToken
        this.audioPlayHistoryParams = playHistoryParams
        this.contents = param?.copy(audioId = audioId) ?: AudioAnalyticsParam(audioId = audioId)
        this.apiStage = apiStage
        this.apiVersion = apiVersion
        // The deprecated path takes DRM directly from the caller's flag.
        this.isDrm = drm
        // Without 2.0 params, audioCloudParams stays null.
        this.audioCloudParams = null
    }
}
