/*
 * Describes a named command for a player: a name string, optional user data and a needSynchronized
 * flag. The companion object holds the known action names as string constants. A data class gives
 * value-based equals and hashCode over all three fields.
 */
package com.naver.prismplayer.player

data class PlayerAction @JvmOverloads constructor(val actionName: String, val userDataOrNull: Any? = null, val needSynchronized: Boolean = false) {

    /**
     * Replaces the generated toString, so the printed prefix is "Action" rather than the class
     * name.
     */
    override fun toString() = "Action(name=$actionName, userData=$userDataOrNull, needSynchronized=$needSynchronized)"

    companion object {
        /**
         * Each constant's value is spelled the same as its name. Callers can compare or log these
         * raw strings directly.
         */
        const val SEND_AD_EVENT = "SEND_AD_EVENT"
        const val INVALIDATE_SURFACE = "INVALIDATE_SURFACE"
        const val PEER_NETWORK_URI_RESOLVER = "PEER_NETWORK_URI_RESOLVER"
        const val LOG_MESSAGE = "LOG_MESSAGE"
        const val PEER_NETWORK_LOAD_ERROR_HANDLING_POLICY = "PEER_NETWORK_LOAD_ERROR_HANDLING_POLICY"
        const val STREAM_AD_CONTAINER_CHANGED = "STREAM_AD_CONTAINER_CHANGED"
        const val AD_CONTAINER_CHANGED = "AD_CONTAINER_CHANGED"
        const val AD_RENDER_SETTING_CHANGED = "AD_RENDER_SETTING_CHANGED"
        const val SUSPENDED = "SUSPENDED"
        const val RESTORED = "RESTORED"

        const val LIFECYCLE_RESUMED = "LIFECYCLE_RESUMED"
        const val LIFECYCLE_PAUSED = "LIFECYCLE_PAUSED"

        const val MULTIVIEW_FRAME_METADATA = "MULTIVIEW_FRAME_METADATA"

        const val PLAYER_PRIORITY = "PLAYER_PRIORITY"

        const val ASSERT_PLAYLIST_STUCK = "ASSERT_PLAYLIST_STUCK"

        const val RELEASE_AUDIO_FOCUS = "RELEASE_AUDIO_FOCUS"

        const val PLAYER_FACTORY = "PLAYER_FACTORY"

        const val DEEP_PAUSE = "DEEP_PAUSE"

        const val LIVE_EDGE = "LIVE_EDGE"

        const val DOWNGRADE_MAX_RESOLUTION = "DOWNGRADE_MAX_RESOLUTION"


        const val AUDIO_OFFLOAD = "AUDIO_OFFLOAD"

        const val PLAYBACK_PARAMS = "PLAYBACK_PARAMS"

        const val VIDEO_DISABLED = "VIDEO_DISABLED"

        const val SOURCE_RESTART = "SOURCE_RESTART"

        const val DIMENSION_REQUIRE = "DIMENSION_REQUIRE"

        const val VIEWPORT_SIZE_CHANGED = "VIEWPORT_SIZE_CHANGED"

        const val LIVE_LATENCY_CHANGED = "LIVE_LATENCY_CHANGED"
    }
}
