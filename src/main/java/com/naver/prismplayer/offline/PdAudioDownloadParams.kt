package com.naver.prismplayer.offline

import androidx.annotation.IntRange
import com.naver.prismplayer.api.audioplatform.AudioCloudParams
import com.naver.prismplayer.utils.QueryStringBuilder

/**
 * 오디오 다운로드 시 사용하는 설정값.
 *
 * @property minStorageSpacePercentage 최소 필요한 저장 공간 비율(전체 저장공간 대비).
 * @property downloadCoverImage 커버 이미지 다운로드 여부
 * @property acceptCodecs 수용가능한 코덱 목록. 비어 있으면 쿼리에 포함하지 않음.
 * @property quality 다운로드 음질 프리셋.
 * @property urlExpirationTime 재생 URL 만료 시간. 기본 값 3600.
 */
data class PdAudioDownloadParams(
    @IntRange(from = 0, to = 100)
    override val minStorageSpacePercentage: Int = 10,
    override val downloadCoverImage: Boolean = true,
    override val acceptCodecs: List<AudioCloudParams.Codec> = AudioCloudParams.DEFAULT_ACCEPT_CODECS,
    override val quality: AudioCloudParams.Quality = AudioCloudParams.DEFAULT_QUALITY,
    override val urlExpirationTime: Int = 3600
) : OfflineParams {
    /**
     * Sends the same codec, quality and URL expiry parameters as the DRM variant, with no user or
     * DRM fields.
     */
    override fun toQueryString(): String {
        return QueryStringBuilder().apply {
            // Omitted when empty, so the query never carries a blank acceptCodecs. A list of three
            // codecs becomes one value joined by two commas.
            if (acceptCodecs.isNotEmpty()) {
                appendParam("acceptCodecs", acceptCodecs.joinToString(","))
            }
            appendParam("quality", quality)
            appendParam("urlExpirationTime", urlExpirationTime)
        }.toString()
    }
}
