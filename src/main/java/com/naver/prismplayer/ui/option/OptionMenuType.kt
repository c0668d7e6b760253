package com.naver.prismplayer.ui.option

/**
 * The menus of the option dialog; a click on one is reported with its type.
 */
enum class OptionMenuType {
    VIDEO_QUALITY,
    DETAIL_VIDEO_QUALITY,
    TEXT_TRACK,
    PLAYBACK_SPEED,
    SCALE_MODE,
    REPLAY,
    CANCEL
}
