/*
 * Models a player's analytics state as nullable mutable fields plus free-form extras. Data is the
 * plain implementation. The companion keeps preset Data instances for normal end, normal feed,
 * PIP, background, cast and empty states. Lookup goes from the current PlayerFocus to its player,
 * and then to that player's analytics logger, which serves as the properties. Any missing link
 * yields the empty preset.
 */
package com.naver.prismplayer.analytics

import com.naver.prismplayer.player.PlayerFocus
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.utils.IntSize
import com.naver.prismplayer.video.DisplayMode

interface PlayerProperties {
    var playMode: PlayMode?
    var screenMode: ScreenMode?
    var viewMode: ViewMode?
    var playAction: PlayAction?
    var viewportSize: IntSize?
    var scaleBias: Float?
    var isPortrait: Boolean?
    var currentPage: String?
    var displayMode: DisplayMode?
    val lastWatchingTime: Long

    fun putExtra(name: String, value: Any?)

    data class Data(
        override var playMode: PlayMode? = null,
        override var screenMode: ScreenMode? = null,
        override var viewMode: ViewMode? = null,
        override var playAction: PlayAction? = null,
        override var viewportSize: IntSize? = null,
        override var scaleBias: Float? = null,
        override var isPortrait: Boolean? = null,
        override var currentPage: String? = null,
        override var displayMode: DisplayMode? = null,
        override val lastWatchingTime: Long = 0L
    ) : PlayerProperties {
        // Extras sit outside the constructor, so the generated equals, hashCode, toString and copy
        // ignore them, and a copy starts with an empty map.
        val extras: MutableMap<String, Any?> = mutableMapOf()

        override fun putExtra(name: String, value: Any?) {
            extras[name] = value
        }
    }

    companion object {
        /**
         * Each getter below returns the same shared instance on every call, so writing a field
         * through one caller changes it for all others.
         */
        private val normalEndProperties = Data(
            playMode = PlayMode.NORMAL,
            viewMode = ViewMode.END
        )
        private val normalFeedProperties = Data(
            playMode = PlayMode.NORMAL,
            viewMode = ViewMode.FEED
        )
        private val pipProperties = Data(playMode = PlayMode.PIP)
        private val bgProperties = Data(playMode = PlayMode.BG)
        private val castProperties = Data(playMode = PlayMode.CAST)
        private val emptyProperties = Data()

        fun getNormalEnd(): Data = normalEndProperties

        fun getNormalFeed(): Data = normalFeedProperties

        fun getPip(): Data = pipProperties

        fun getBg(): Data = bgProperties

        fun getCast(): Data = castProperties

        fun getEmpty(): Data = emptyProperties

        fun currentProperties(): PlayerProperties = fromFocus(PlayerFocus.current)

        fun fromFocus(playerFocus: PlayerFocus?): PlayerProperties = fromPlayer(playerFocus?.player)

        /**
         * Falls back to the empty preset when the player is null or its logger is null.
         */
        fun fromPlayer(player: PrismPlayer?): PlayerProperties = player?.getAnalyticsLogger() ?: emptyProperties
    }
}
