package com.naver.prismplayer.analytics

import android.content.res.Resources

/**
 * Guesses the screen mode of a player while the app sets none (AnalyticsCollector publishes the
 * guess only then): a PIP play is a popup, a viewport that covers the whole display is full
 * screen, any other known viewport is normal. Without a viewport there is no guess.
 */
internal object ScreenModeResolver {

    fun guess(
        playMode: PlayMode?,
        viewMode: ViewMode?,
        scaleBias: Float?,
        viewportWidth: Int?,
        viewportHeight: Int?
    ): ScreenMode? {
        if (playMode == PlayMode.PIP) {
            return ScreenMode.POPUP
        }
        if (viewportWidth == null || viewportHeight == null || viewportWidth <= 0 || viewportHeight <= 0) {
            return null
        }
        // Compared side by side, long with long, so either orientation of the display counts.
        val metrics = Resources.getSystem().displayMetrics
        val fillsDisplay =
            maxOf(viewportWidth, viewportHeight) >= maxOf(metrics.widthPixels, metrics.heightPixels) &&
                minOf(viewportWidth, viewportHeight) >= minOf(metrics.widthPixels, metrics.heightPixels)
        return if (fillsDisplay) ScreenMode.FULL else ScreenMode.NORMAL
    }
}
