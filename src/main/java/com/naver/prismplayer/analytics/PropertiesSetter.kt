/*
 * Writes individual analytics fields onto one PlayerProperties instance, which may be a shared
 * preset. The watching time is not read from those properties; it is pulled from the supplied
 * lambda on each access.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.utils.IntSize
import com.naver.prismplayer.video.DisplayMode

class PropertiesSetter(
    private val properties: PlayerProperties,
    private val lastWatchingTimeGetter: () -> Long
) {
    val lastWatchingTime: Long
        get() = lastWatchingTimeGetter()

    fun setCurrentPage(currentPage: String) {
        properties.currentPage = currentPage
    }

    fun setDisplayMode(displayMode: DisplayMode) {
        properties.displayMode = displayMode
    }

    fun setPortrait(portrait: Boolean) {
        properties.isPortrait = portrait
    }

    fun setPlayAction(playAction: PlayAction) {
        properties.playAction = playAction
    }

    /**
     * Play, screen and view modes accept null to clear the field, while the other setters take
     * only non-null values.
     */
    fun setPlayMode(playMode: PlayMode?) {
        properties.playMode = playMode
    }

    fun setScreenMode(screenMode: ScreenMode?) {
        properties.screenMode = screenMode
    }

    fun setViewMode(viewMode: ViewMode?) {
        properties.viewMode = viewMode
    }

    fun setViewportSize(vw: Int, vh: Int) {
        properties.viewportSize = IntSize(vw, vh)
    }
}
