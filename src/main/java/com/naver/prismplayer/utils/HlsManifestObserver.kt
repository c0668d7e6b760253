/*
 * Tracks parsed HLS manifests from analytics events so that segments can be looked up for a
 * playback position. A multivariant playlist is remembered and used to sort each later media
 * playlist into a track-type slot. collectSegments then maps every stored playlist to a Segment.
 * Resets and timeline changes empty the slots but keep the multivariant.
 */
package com.naver.prismplayer.utils

import com.naver.prismplayer.player.exocompat.segmentAt
import android.net.Uri
import com.naver.prismplayer.analytics.AnalyticsListener
import com.naver.prismplayer.analytics.EventSnippet
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import com.naver.prismplayer.player.PlayerEvent2
internal class HlsManifestObserver : AnalyticsListener {

    companion object {
        private const val TAG = "HlsManifestObserver"
    }

    private var multivariant: HlsMultivariantPlaylist? = null

    /**
     * Holds one playlist per key, so a later playlist of the same type replaces the earlier one.
     */
    private val playlistsByTrackType = mutableMapOf<Int, HlsMediaPlaylist>()

    private var lastObject: Any? = null

    /**
     * segmentNumber and offset come from segmentAt, and playlistUri is the playlist's baseUri.
     */
    data class Segment(
        val trackType: Int,
        val segmentNumber: Int,
        val offset: Long,
        val playlistUri: String
    )

    // Track type keys: 1 for audio-only playlists, 0 otherwise.
    override fun onUndeliveredAnalyticsEvent(eventSnippet: EventSnippet, event: PlayerEvent2) {
        if (event is PlayerEvent2.ManifestParsed) {
            when (val manifest = event.manifest) {
                is HlsMultivariantPlaylist -> multivariant = manifest
                is HlsMediaPlaylist -> {
                    val baseUri = manifest.baseUri
                    val multivariant = this@HlsManifestObserver.multivariant
                    // If no multivariant has been seen yet, the playlist cannot be classified, so
                    // it falls back to key 0.
                    if (multivariant == null) {
                        playlistsByTrackType[0] = manifest
                        return
                    }
                    if (multivariant.audios.isNotEmpty()) {
                        // Renditions with an empty URL are skipped, so only a rendition whose URL
                        // string equals this playlist's baseUri marks it as audio.
                        val audioRenditions = multivariant.audios
                            .filter { it.url != Uri.EMPTY }
                            .find { it.url.toString() == baseUri }
                        if (audioRenditions != null) {
                            playlistsByTrackType[1] = manifest
                        } else {
                            playlistsByTrackType[0] = manifest
                        }
                    } else {
                        // With no audio renditions, the first variant decides: a width of 0 or
                        // less, or a decoder capability of 0, yields key 1. Missing variants or a
                        // missing format yield 0.
                        val trackType =
                            multivariant.variants.firstOrNull()?.format?.let {
                                if (it.width <= 0 ||
                                    getDecoderCapability(it.codecs, 0) == 0) {
                                    1
                                } else {
                                    0
                                }
                            } ?: 0
                        playlistsByTrackType[trackType] = manifest
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * The multivariant is left in place, so classification still works after a reset.
     */
    private fun clearState() {
        lastObject = null
        playlistsByTrackType.clear()
    }

    override fun onReset(eventSnippet: EventSnippet, reset: Boolean) {
        clearState()
    }

    override fun onTimelineChanged(oldEventSnippet: EventSnippet, newEventSnippet: EventSnippet) {
        clearState()
    }

    private fun createSegment(playlist: HlsMediaPlaylist, trackType: Int, positionUs: Long): Segment? {
        // Returns null when segmentAt cannot place positionUs.
        val (segmentIndex, offset) = playlist.segmentAt(positionUs, TAG) ?: return null
        return Segment(trackType, segmentIndex, offset, playlist.baseUri)
    }

    fun collectSegments(positionUs: Long): List<Segment>? {
        // Returns null when nothing is stored, but an empty list when playlists exist and none
        // resolve the position.
        if (playlistsByTrackType.isEmpty()) return null
        return playlistsByTrackType.mapNotNull { (trackType, playlist) ->
            createSegment(playlist, trackType, positionUs)
        }
    }
}
