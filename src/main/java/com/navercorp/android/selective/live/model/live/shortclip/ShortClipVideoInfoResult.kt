package com.navercorp.android.selective.live.model.live.shortclip

/**
 * 쇼트클립 VOD 영상 정보
 */
class ShortClipVideoInfoResult(
    val vid: String = "",
    val playUrl: String = "",
    val width: Int = 0,
    val height: Int = 0,
    val encodingComplete: Boolean = true,
    val duration: Int = 0,
)
