/*
 * Reports a playback params change to one listener, passing the previous params first and the new
 * ones second.
 */
package com.naver.prismplayer.player

internal class PlaybackParamsChangedNotifier(
    private val oldParams: PlaybackParams,
    private val newParams: PlaybackParams
) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyPlaybackParamsChanged(listener)

    fun notifyPlaybackParamsChanged(listener: EventListener) {
        listener.onPlaybackParamsChanged(oldParams, newParams)
    }
}
