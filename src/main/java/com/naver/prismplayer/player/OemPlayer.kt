/*
 * Plays media through AndroidMediaPlayer behind ProxyPlayer while handling track-language requests
 * itself. setTrackLanguage records the label for every track type. It re-prepares the current
 * source to switch video tracks and delegates only type 2 to ProxyPlayer. Each change is reported
 * through the event listener, and Factory builds a fresh instance on every call.
 */
package com.naver.prismplayer.player

import android.content.Context
import com.naver.prismplayer.player.proxy.ProxyPlayer

public class OemPlayer(
    context: Context,
    options: PlayerCapabilities?,
    interceptors: List<DataInterceptor>? = null
) : ProxyPlayer(context, AndroidMediaPlayer(context, options), interceptors = interceptors) {

    override fun setTrackLanguage(trackType: Int, language: String?) {
        // Requests that arrive before a media item exists or before preparation are dropped, and
        // no label is recorded.
        val mediaItem = mediaItem ?: return
        if (!isPrepared) {
            return
        }
        when (trackType) {
            0 -> {
                // The label is recorded even for null, but the switch and the event need a
                // non-null track id.
                putTrackLabel(trackType, language)
                if (language != null) {
                    mediaItem.updateVideoTrack(language)
                    notifyEvent(trackType, language)
                }
            }
            // These types only record and report the label; the underlying player is left
            // unchanged.
            1,
            3 -> {
                putTrackLabel(trackType, language)
                notifyEvent(trackType, language)
            }
            2 -> {
                putTrackLabel(trackType, language)
                super.setTrackLanguage(trackType, language)
                notifyEvent(trackType, language)
            }
        }
    }

    override fun prepareProxy(proxyStreamSource: PlaybackSource, playbackParams: PlaybackParams, force: Boolean) {
        // Forwards straight to the wrapped player with the proxy source and force flag as given.
        player.prepare(proxyStreamSource, playbackParams, force)
    }

    private fun PlaybackSource.updateVideoTrack(trackId: String) {
        // Searches non-audio streams across all sets; an unknown id leaves playback as it is.
        val mediaStream = streamSets.asSequence()
            .flatMap { it.streams }
            .filter { !it.isAudioTrack }
            .find { it.trackId == trackId }
        if (mediaStream == null) {
            return
        }
        // The position is read before re-preparing so playback resumes at the same point with the
        // new render stream.
        val position = currentPosition
        prepare(copyWith(renderParams = mediaStream), playbackParams, false)
        seekTo(position)
    }

    private fun notifyEvent(trackType: Int, language: String?) {
        // Sends a PlayerEvent.ErrorEvent with the track type and language, and only if a listener
        // is set.
        eventListener?.invoke(PlayerEvent.ErrorEvent(trackType, language))
    }

    class Factory(
        private val context: Context,
        private val capabilities: PlayerCapabilities? = null,
        private val interceptors: List<DataInterceptor>? = null
    ) : Player.PlayerFactory {

        /**
         * The passed source is ignored; every call builds a new OemPlayer with the factory's
         * context, capabilities and interceptors.
         */
        override fun createWith(streamSource: PlaybackSource?): Player {
            return create()
        }

        override fun create(): Player {
            return OemPlayer(context, capabilities, interceptors)
        }
    }
}
