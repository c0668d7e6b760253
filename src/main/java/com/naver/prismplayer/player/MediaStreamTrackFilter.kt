/*
 * Predicate that keeps a media stream only when its track id equals the id of the given audio
 * track.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.player.quality.AudioTrack2

internal class MediaStreamTrackFilter(private val track: AudioTrack2) : (MediaStream) -> Boolean {
    override fun invoke(stream: MediaStream): Boolean {
        return stream.track.id == track.id
    }
}
