/*
 * Predicate that keeps only the media streams whose track id matches the given video quality
 * track's id.
 */
package com.naver.prismplayer.player

import com.naver.prismplayer.MediaStream
import com.naver.prismplayer.player.quality.VideoQuality2

internal class VideoTrackStreamFilter(private val track: VideoQuality2) : (MediaStream) -> Boolean {
    override fun invoke(stream: MediaStream) = stream.track.id == track.id
}
