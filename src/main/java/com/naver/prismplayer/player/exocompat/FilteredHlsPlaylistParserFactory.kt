/*
 * Creates a fresh FilteredHlsPlaylistParser for each playlist load, passing the same stored
 * configuration every time. The two-argument overload also forwards the known multivariant and
 * media playlists so the new parser can start from them. The no-argument overload leaves those at
 * their defaults: an empty multivariant playlist and no media playlist.
 */
package com.naver.prismplayer.player.exocompat

import com.naver.prismplayer.Feature
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParserFactory
import androidx.media3.exoplayer.upstream.ParsingLoadable
import kotlin.ranges.IntRange

class FilteredHlsPlaylistParserFactory(
    private val features: Set<Feature>,
    private val range: IntRange? = null,
    private val reorderCount: Int = 0,
    private val minDurationUs: Long = 0L,
    private val maxDurationUs: Long = 0L,
    private val forceMultiVariant: Boolean = false,
    private val trimToLive: Boolean = false,
    private val onParsed: ((playlist: HlsPlaylist) -> Unit)? = null
) : HlsPlaylistParserFactory {
    /**
     * The given multivariant playlist is filtered again inside the new parser before it is used.
     */
    override fun createPlaylistParser(
        multivariantPlaylist: HlsMultivariantPlaylist,
        mediaPlaylist: HlsMediaPlaylist?
    ): ParsingLoadable.Parser<HlsPlaylist> = FilteredHlsPlaylistParser(
        features,
        range,
        reorderCount,
        minDurationUs,
        maxDurationUs,
        forceMultiVariant,
        trimToLive,
        onParsed,
        multivariantPlaylist,
        mediaPlaylist
    )

    override fun createPlaylistParser(): ParsingLoadable.Parser<HlsPlaylist> = FilteredHlsPlaylistParser(
        features,
        range,
        reorderCount,
        minDurationUs,
        maxDurationUs,
        forceMultiVariant,
        trimToLive,
        onParsed
    )
}
