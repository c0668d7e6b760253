/*
 * Groups streams under an id and derives, once at construction, whether both video and audio
 * tracks appear and the first stream's low-latency flag and protocol.
 */
package com.naver.prismplayer

import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.VideoQuality2

data class MediaStreamSet(val streams: List<MediaStream>, val id: String) {
  /**
   * Declared in the class body, so these are excluded from the data class's equals, hashCode and
   * copy parameters.
   */
  val hasMixedTracks: Boolean
  val isLowLatency: Boolean
  val protocol: MediaStreamProtocol

  init {
    var hasVideoTrack = false
    var hasAudioTrack = false

    streams.forEach { stream ->
      if (stream.track is VideoQuality2) {
        hasVideoTrack = true
      } else if (stream.track is AudioTrack2) {
        hasAudioTrack = true
      }
    }
    hasMixedTracks = hasVideoTrack && hasAudioTrack
    isLowLatency = streams.firstOrNull()?.run { isLowLatency } ?: false
    protocol = MediaStreamProtocol.fromUri(streams.firstOrNull()?.uri)
  }
}
