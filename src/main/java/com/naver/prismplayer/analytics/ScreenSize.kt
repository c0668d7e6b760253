package com.naver.prismplayer.analytics

/**
 * 재생 화면 크기: the default size or expanded.
 */
enum class ScreenSize {
    NORMAL,
    EXPAND
}
