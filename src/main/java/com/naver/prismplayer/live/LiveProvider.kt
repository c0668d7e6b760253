package com.naver.prismplayer.live

import com.naver.prismplayer.Media
import com.naver.prismplayer.utils.Cancelable

/**
 * Follows the status of a live broadcast while it plays and tells its observers each change.
 * Started with the media, paused while the player does not need updates, stopped at the end.
 */
interface LiveProvider {
    var paused: Boolean

    fun start(media: Media)

    fun stop(playbackFinished: Boolean = false)

    fun subscribe(observer: Observer): Cancelable

    /**
     * A command from the player (name and value) for providers that take one; others ignore it.
     */
    fun command(name: String, extra: Any?) {}

    /**
     * Asks for the status again, for providers that poll; others ignore it.
     */
    fun update() {}

    /**
     * The quality now played, for providers that report it; others ignore it.
     */
    fun setQuality(label: String?) {}

    interface Observer {
        fun onError(e: Throwable)

        fun onLiveStatusUpdated(liveStatus: LiveStatus, extra: Any?)
    }
}
