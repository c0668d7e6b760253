/*
 * Turns FEED-page view metrics into a single p2 parameter and returns null for every other
 * combination.
 */
package com.naver.prismplayer.analytics

/**
 * 화면 상태를 파라미터(Map)형으로 변환한다.
 */
fun ViewMetrics.toParams() : Map<String,String>? {
    return when (pageMode) {
        PageMode.FEED -> when (playType) {
            // For example, NORMAL play on an expanded screen gives p2=ViewerExpand.
            PlayType.NORMAL -> "Viewer" + if (screenSize == ScreenSize.NORMAL) "End" else "Expand"
            PlayType.POPUP -> "Popup" + if (screenSize == ScreenSize.NORMAL) "Default" else "Expand"
            else -> null
        }
        else -> null

    }?.let { mapOf("p2" to it) }
}
