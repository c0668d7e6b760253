package com.naver.prismplayer.analytics

/**
 * 페이지 모드: a feed page or an end (detail) page.
 */
enum class PageMode {
    FEED,
    END
}
