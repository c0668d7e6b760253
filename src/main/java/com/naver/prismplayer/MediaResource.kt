package com.naver.prismplayer

import android.net.Uri

/**
 * 미디어 리소스 정보
 */
data class MediaResource(
    /**
     * 커버 이미지
     */
    val coverImage: Uri? = null,

    /**
     * 연관 컨텐츠 정보
     */
    val relation: Uri? = null,

    /**
     * 다중화 정보
     */
    val multiTrack: Uri? = null,

    /**
     * 스프라이트 정보
     */
    val sprite: MediaSprite? = null,

    /**
     * LIVE 미디어 썸네일
     */
    val liveThumbnails: List<LiveThumbnail> = emptyList(),

    /**
     * VOD 미디어 썸네일
     */
    val thumbnails: List<MediaThumbnail> = emptyList()
)
