package com.naver.prismplayer.offline

import android.net.Uri
import androidx.annotation.IntRange

/**
 * 오디오 소스 다운로드 시 사용하는 설정값.
 *
 * @property minStorageSpacePercentage 최소 필요한 저장 공간 비율(전체 저장공간 대비).
 * @property downloadCoverImage 커버 이미지 다운로드 여부
 * @property baseUri 기본 URI.
 * @property hmac HMAC 인증 정보.
 * @property kbps 선호 음질 정보(kbps).
 * @property extra 추가 값.
 * @property requestHeaders 요청 헤더.
 */
@Deprecated("AudioCloud 2.0 파라미터인 `AudioSourceDownloadParams` 사용.")
data class LegacyAudioSourceDownloadParams(
    @IntRange(from = 0, to = 100)
    override val minStorageSpacePercentage: Int = 10,
    override val downloadCoverImage: Boolean = true,
    val baseUri: Uri,
    val hmac: String? = null,
    val requestHeaders: Map<String, String> = mapOf(),
    val kbps: String? = null,
    val extra: String? = null
) : PrebufferingConfig
