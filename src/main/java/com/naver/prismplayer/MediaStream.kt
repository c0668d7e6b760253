/*
 * Describes one playable sub-stream of a media: its uri, the quality track it carries, and
 * protocol, DRM and download details. The protocol defaults to what the uri indicates, and the
 * audio-only flag defaults to whether the track is an audio track. Deprecated entry points built
 * on VideoQuality convert to and from the track form, so old and new callers share one stored
 * track.
 */
package com.naver.prismplayer

import android.net.Uri
import com.naver.prismplayer.player.quality.AudioTrack2
import com.naver.prismplayer.player.quality.QualityLabels
import com.naver.prismplayer.player.quality.QualityTrack
import com.naver.prismplayer.player.quality.VideoQuality
import com.naver.prismplayer.player.quality.VideoQuality2

/**
 * <pre>
 * Represent each sub-stream of a media.
 *  - [uri]                : uri of the stream
 *  - [track]              : track of the stream
 *  - [protocol]           : [MediaStreamProtocol] of uri
 *  - [secureParameters]   : secure parameters
 *  - [trackMap]           : track map
 *  - [uriFrom]            : source uri
 *  - [contentProtections] : drm info
 *  - [downloadUri]        : uri for downloading
 *  - [isLowLatency]       : lowLatency flag
 *  - [isAudioOnly]        : audio-only flag
 *  - [trackId]            : id of [track]
 * </pre>
 */
class MediaStream(
  val uri: Uri,
  val track: QualityTrack,
  val secureParameters: Map<String, String>? = null,
  val trackMap: Map<String, Uri>? = null,
  val uriFrom: String? = null,
  val contentProtections: List<ContentProtection>? = null,
  val isLowLatency: Boolean = false,
  val protocol: MediaStreamProtocol = MediaStreamProtocol.fromUri(uri),
  val downloadUri: Uri = Uri.EMPTY,
  val isAudioOnly: Boolean = track is AudioTrack2
) {
  /**
   * Read from the track on each access, so it always matches the current track.
   */
  val trackId: String
    get() = track.id

  /**
   * Legacy form: when isAudioTrack is set, the VideoQuality's id, index and selection move into an
   * AudioTrack2; otherwise the VideoQuality itself becomes the track. isAudioOnly defaults to
   * isAudioTrack.
   */
  @Deprecated("use track, instead of videoQuality")
  constructor(
    uri: Uri,
    videoQuality: VideoQuality,
    secureParameters: Map<String, String>? = null,
    trackMap: Map<String, Uri>? = null,
    uriFrom: String? = null,
    contentProtections: List<ContentProtection>? = null,
    isLowLatency: Boolean = false,
    isAudioTrack: Boolean = false,
    protocol: MediaStreamProtocol = MediaStreamProtocol.fromUri(uri),
    downloadUri: Uri = Uri.EMPTY,
    isAudioOnly: Boolean = isAudioTrack
  ) : this(
    uri = uri,
    track = if (isAudioTrack) {
      // The bitrate is fixed at -1 in this conversion.
      AudioTrack2(
        videoQuality.id,
        index = videoQuality.index,
        bitrate = -1,
        isSelected = videoQuality.isSelected
      )
    } else {
      // The VideoQuality is used directly as the QualityTrack.
      videoQuality
    },
    secureParameters = secureParameters,
    trackMap = trackMap,
    uriFrom = uriFrom,
    contentProtections = contentProtections,
    isLowLatency = isLowLatency,
    protocol = protocol,
    downloadUri = downloadUri,
    isAudioOnly = isAudioOnly
  )

  /**
   * Converted through QualityLabels only when the track is a VideoQuality2; audio and other tracks
   * yield VideoQuality.EMPTY.
   */
  @Deprecated("use [Track] instead of this", ReplaceWith("MediaStream.track as? VideoTrack"))
  val videoQuality: VideoQuality
    get() = (track as? VideoQuality2)?.let { QualityLabels.toVideoQuality(it) }
      ?: VideoQuality.EMPTY

  /**
   * Follows the actual track type, whereas isAudioOnly is a stored flag that a caller may set
   * differently.
   */
  val isAudioTrack: Boolean
    get() = track is AudioTrack2

  val isHls: Boolean
    get() = protocol == MediaStreamProtocol.HLS

  /**
   * PD streams count as playable only when uriFrom is null (checked by identity); UNKNOWN is never
   * playable, and every other protocol is.
   */
  val isPlayable: Boolean
    get() =
      when (protocol) {
        MediaStreamProtocol.PD ->
          uriFrom === null
        MediaStreamProtocol.UNKNOWN ->
          false
        else ->
          true
      }

  /**
   * Goes through the deprecated constructor, so the track is rebuilt from videoQuality and
   * isAudioTrack rather than copied.
   */
  @Deprecated("use copyWith(track = Track)", ReplaceWith("copyWith(uri = uri, track = track, secureParameters = secureParameters, trackMap = trackMap, uriFrom = uriFrom, contentProtections = contentProtections, isLowLatency = isLowLatency, isAudioOnly = isAudioOnly, protocol = protocol, downloadUri = downloadUri)"))
  fun copyWithVideoQuality(
    uri: Uri = this.uri,
    videoQuality: VideoQuality = this.videoQuality,
    secureParameters: Map<String, String>? = this.secureParameters,
    trackMap: Map<String, Uri>? = this.trackMap,
    uriFrom: String? = this.uriFrom,
    contentProtections: List<ContentProtection>? = this.contentProtections,
    isLowLatency: Boolean = this.isLowLatency,
    isAudioTrack: Boolean = this.isAudioTrack,
    protocol: MediaStreamProtocol = this.protocol,
    downloadUri: Uri = this.downloadUri,
    isAudioOnly: Boolean = this.isAudioOnly
  ) = MediaStream(
    uri,
    videoQuality,
    secureParameters,
    trackMap,
    uriFrom,
    contentProtections,
    isLowLatency,
    isAudioTrack,
    protocol,
    downloadUri,
    isAudioOnly
  )

  /**
   * Defaults keep every current value; protocol and isAudioOnly are passed explicitly, so a new
   * uri or track does not re-derive them.
   */
  fun copyWithTrack(
    uri: Uri = this.uri,
    track: QualityTrack = this.track,
    secureParameters: Map<String, String>? = this.secureParameters,
    trackMap: Map<String, Uri>? = this.trackMap,
    uriFrom: String? = this.uriFrom,
    contentProtections: List<ContentProtection>? = this.contentProtections,
    isLowLatency: Boolean = this.isLowLatency,
    protocol: MediaStreamProtocol = this.protocol,
    downloadUri: Uri = this.downloadUri,
    isAudioOnly: Boolean = this.isAudioOnly
  ) = MediaStream(
    uri,
    track,
    secureParameters,
    trackMap,
    uriFrom,
    contentProtections,
    isLowLatency,
    protocol,
    downloadUri,
    isAudioOnly
  )
}
