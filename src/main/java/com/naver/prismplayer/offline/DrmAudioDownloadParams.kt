package com.naver.prismplayer.offline

import androidx.annotation.IntRange
import com.naver.prismplayer.ProtectionSystem
import com.naver.prismplayer.api.audioplatform.AudioCloudParams
import com.naver.prismplayer.utils.QueryStringBuilder

/**
 * DRM 오디오 컨텐츠 다운로드 시 사용하는 설정값.
 *
 * @property minStorageSpacePercentage 최소 필요한 저장 공간 비율(전체 저장공간 대비).
 * @property downloadCoverImage 커버 이미지 다운로드 여부
 * @property acceptCodecs 수용가능한 코덱 목록. 비어 있으면 쿼리에 포함하지 않음.
 * @property quality 다운로드 음질 프리셋.
 * @property urlExpirationTime 재생 URL 만료 시간. 기본 값 3600.
 * @property userId 사용자 ID.
 * @property drmType DRM 타입.
 * @property drmExpirationTimestamp DRM 만료 시각. 값이 있을 때만 쿼리에 포함.
 */
data class DrmAudioDownloadParams(
    @IntRange(from = 0, to = 100)
    override val minStorageSpacePercentage: Int = 10,
    override val downloadCoverImage: Boolean = true,
    override val acceptCodecs: List<AudioCloudParams.Codec> = AudioCloudParams.DEFAULT_ACCEPT_CODECS,
    override val quality: AudioCloudParams.Quality = AudioCloudParams.DEFAULT_QUALITY,
    override val urlExpirationTime: Int = 3600,
    val userId: String,
    val drmType: ProtectionSystem,
    val drmExpirationTimestamp: Long? = null
) : OfflineParams {
    /**
     * Builds the download query. userId and drmType are always sent, while the codec list and the
     * DRM expiry are added only when they have a value.
     */
    override fun toQueryString(): String {
        return QueryStringBuilder().apply {
            // An empty codec list leaves acceptCodecs out of the query rather than sending an
            // empty value.
            if (acceptCodecs.isNotEmpty()) {
                appendParam("acceptCodecs", acceptCodecs.joinToString(","))
            }
            appendParam("quality", quality)
            appendParam("urlExpirationTime", urlExpirationTime)
            appendParam("userId", userId)
            appendParam("drmType", drmType)
            // Skipped when null, so by default no DRM expiry is sent.
            appendIfNotNull("drmExpirationTimestamp", drmExpirationTimestamp)
        }.toString()
    }
}
