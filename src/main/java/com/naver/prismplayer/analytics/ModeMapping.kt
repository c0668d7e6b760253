/*
 * Converts page and play types to analytics modes; only POPUP play gives a screen mode.
 */
package com.naver.prismplayer.analytics

fun PageMode.toViewMode(): ViewMode = when (this) {
    PageMode.FEED -> ViewMode.FEED
    PageMode.END -> ViewMode.END
}

fun PlayType.toScreenMode(): ScreenMode? = when (this) {
    PlayType.POPUP -> ScreenMode.POPUP
    else -> null
}
