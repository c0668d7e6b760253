/*
 * Turns player state events into an ad loader placement parameter. Init and each play, screen or
 * view mode change run one shared mapping from the snippet's modes to a "p2" value, which is sent
 * only for feed view in normal or PIP play.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.videoadvertise.AdLoader

class AdAnalyticsListener(private val adLoader: AdLoader) : AnalyticsListener {
    override fun onInit(eventSnippet: EventSnippet) {
        reportPageEvent(eventSnippet, "init")
    }

    // Passes the feed player's current placement to the ad loader as the "p2" parameter.
    private fun reportPageEvent(eventSnippet: EventSnippet, eventName: String) {

        val playMode = eventSnippet.playMode
        val viewMode = eventSnippet.viewMode
        // The reported screen mode wins, and the guessed one is used only when it is null; a null
        // result still counts as not full.
        val screenMode: ScreenMode? = eventSnippet.screenMode ?: eventSnippet.guessedScreenMode

        val p2 = when (viewMode) {
            ViewMode.FEED -> when (playMode) {
                PlayMode.NORMAL -> if (screenMode == ScreenMode.FULL) "ViewerExpand" else "ViewerEnd"
                PlayMode.PIP -> if (screenMode == ScreenMode.FULL) "PopupExpand" else "PopupDefault"
                else -> null
            }
            else -> null
        }

        // Any other view or play mode skips the update, while FEED with PIP and a non-full screen
        // sends "PopupDefault".
        if (p2 == null) return

        adLoader.updateParameters(
            mapOf("p2" to p2)
        )
    }

    override fun onPlayModeChanged(eventSnippet: EventSnippet) {
        reportPageEvent(eventSnippet, "playMode")
    }

    override fun onScreenModeChanged(eventSnippet: EventSnippet) {
        reportPageEvent(eventSnippet, "screenMode")
    }

    override fun onViewModeChanged(eventSnippet: EventSnippet) {
        reportPageEvent(eventSnippet, "viewMode")
    }
}
