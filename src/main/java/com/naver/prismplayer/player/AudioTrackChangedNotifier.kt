/*
 * Hands one listener the audio track it was built with, through onAudioTrackChanged, each time it
 * is invoked as a function.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.player.quality.AudioTrack2

internal class AudioTrackChangedNotifier(private val track: AudioTrack2) : (EventListener) -> Unit {
    override fun invoke(listener: EventListener) = notifyAudioTrackChanged(listener)

    fun notifyAudioTrackChanged(listener: EventListener) {
        listener.onAudioTrackChanged(track)
    }
}
