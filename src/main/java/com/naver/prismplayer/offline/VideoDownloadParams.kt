package com.naver.prismplayer.offline

import androidx.annotation.IntRange

/**
 * 비디오 다운로드 시 사용하는 설정값.
 *
 * @property minStorageSpacePercentage 최소 필요한 저장 공간 비율(전체 저장공간 대비).
 * @property downloadCoverImage 커버 이미지 다운로드 여부
 * @property licenseRequired 라이센스 필요 여부
 * @property preferredResolution 선호 해상도. 기본 값 720.
 */
data class VideoDownloadParams(
    @IntRange(from = 0, to = 100)
    override val minStorageSpacePercentage: Int = 10,
    override val downloadCoverImage: Boolean = true,
    val licenseRequired: Boolean = true,
    val preferredResolution: Int = 720
) : PrebufferingConfig
