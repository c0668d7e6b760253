/*
 * Parses HLS playlists with a duplicatable parser and post-processes the result. Multivariant
 * playlists pass through a filter chain built once from the features and constructor arguments.
 * Media playlists may be trimmed by duration and rewritten as ended VOD. A multivariant playlist
 * given at construction goes through the same filters before it seeds the underlying parser. Each
 * result is copied to onParsed before the original is returned.
 */
package com.naver.prismplayer.player.exocompat

import android.net.Uri
import com.naver.prismplayer.Feature
import com.naver.prismplayer.containsFeature
import androidx.media3.common.C
import androidx.media3.common.util.Util
import com.naver.prismplayer.media3.exoplayer.hls.playlist.DuplicatableHlsPlaylistParser
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.upstream.ParsingLoadable
import java.io.IOException
import java.io.InputStream
import kotlin.math.min
import kotlin.ranges.IntRange

class FilteredHlsPlaylistParser(
    private val features: Set<Feature>,
    private val range: IntRange? = null,
    private val reorderCount: Int = 0,
    private val minDurationUs: Long = 0L,
    private val maxDurationUs: Long = 0L,
    private val forceMultiVariant: Boolean = false,
    private val trimToLive: Boolean = false,
    private val onParsed: ((playlist: HlsPlaylist) -> Unit)? = null,
    multivariantPlaylist: HlsMultivariantPlaylist? = null,
    mediaPlaylist: HlsMediaPlaylist? = null
) : ParsingLoadable.Parser<HlsPlaylist> {
    /**
     * This must be declared above parser, because Kotlin initializes properties in declaration
     * order and parser's initializer already reads the filters.
     */
    private val filters = buildFilters()

    private val parser = DuplicatableHlsPlaylistParser(
        multivariantPlaylist?.interceptHlsPlaylist(filters) ?: HlsMultivariantPlaylist.EMPTY,
        mediaPlaylist,
        features.contains(Feature.MEDIA_SEQUENCE_CACHE_KEY),
        forceMultiVariant
    )

    private fun buildFilters(): Array<(HlsMultivariantPlaylist) -> HlsMultivariantPlaylist> {
        val filters = mutableListOf<(HlsMultivariantPlaylist) -> HlsMultivariantPlaylist>()
        // The range filter is added only for a non-negative, non-empty range. For example, 0..0
        // and -1..720 add nothing.
        if (range != null && range.first >= 0 && range.first < range.last) {
            filters.add(VariantResolutionFilter(range))
        }
        // Filters run in the order added: resolution, then reorder, then sanitizer.
        if (Feature.HLS_MANIFEST_REORDER.containsFeature(features) && reorderCount > 0) {
            filters.add(BringToTopReorderer(reorderCount))
        }
        if (Feature.INDEPENDENT_SEGMENTS.containsFeature(features)) {
            filters.add(PlaylistSanitizer())
        }
        return filters.toTypedArray()
    }

    @Throws(IOException::class)
    override fun parse(uri: Uri, inputStream: InputStream): HlsPlaylist {
        var playlist = parser.parse(uri, inputStream)
        if (playlist is HlsMultivariantPlaylist) {
            playlist = playlist.interceptHlsPlaylist(filters)
        } else if (playlist is HlsMediaPlaylist) {
            val playlistDuration = Util.usToMs(playlist.targetDurationUs)
            // Trimming needs both bounds set and no start offset. For example, a target of 10000
            // ms with min 5000 and max 8000 trims to msToUs(8000) = 8000000.
            if (minDurationUs > 0L && maxDurationUs > 0L) {
                if (playlist.startOffsetUs == C.TIME_UNSET && playlistDuration > minDurationUs) {
                    playlist = playlist.trimHlsPlaylist(Util.msToUs(min(playlistDuration, maxDurationUs)))
                }
            }
            // Marking the copy as VOD with an end tag makes the player treat the playlist as
            // complete rather than as a live stream.
            if (trimToLive) {
                playlist = (playlist as HlsMediaPlaylist).copyMediaPlaylist(
                    playlistType = HlsMediaPlaylist.PLAYLIST_TYPE_VOD,
                    hasEndTag = true
                )
            }
        }
        // The callback receives a copy, not the instance returned to the loader.
        onParsed?.invoke(playlist.copyHlsPlaylist())
        return playlist
    }
}
