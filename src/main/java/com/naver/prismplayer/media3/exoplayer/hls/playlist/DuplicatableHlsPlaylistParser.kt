package com.naver.prismplayer.media3.exoplayer.hls.playlist

import android.net.Uri
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistParser
import androidx.media3.exoplayer.upstream.ParsingLoadable
import java.io.InputStream

/**
 * The library's playlist parser, started from the known [multivariantPlaylist] and previous
 * [mediaPlaylist]. With [forceMultiVariant], a media playlist loaded as the first playlist of a
 * presentation (no multivariant playlist known) is given as a one-variant multivariant playlist,
 * so the presentation is always tracked through a multivariant playlist.
 * [duplicatable] tells that its segments may repeat under other media sequence numbers (they are
 * cached by media sequence, Feature.MEDIA_SEQUENCE_CACHE_KEY).
 */
class DuplicatableHlsPlaylistParser(
    private val multivariantPlaylist: HlsMultivariantPlaylist,
    private val mediaPlaylist: HlsMediaPlaylist?,
    val duplicatable: Boolean = false,
    private val forceMultiVariant: Boolean = false
) : ParsingLoadable.Parser<HlsPlaylist> {

    /**
     * A parser for a presentation whose playlists are not known yet.
     */
    constructor(duplicatable: Boolean, forceMultiVariant: Boolean) :
        this(HlsMultivariantPlaylist.EMPTY, null, duplicatable, forceMultiVariant)

    private val parser = HlsPlaylistParser(multivariantPlaylist, mediaPlaylist)

    override fun parse(uri: Uri, inputStream: InputStream): HlsPlaylist {
        val playlist = parser.parse(uri, inputStream)
        if (forceMultiVariant && playlist is HlsMediaPlaylist && multivariantPlaylist === HlsMultivariantPlaylist.EMPTY) {
            return HlsMultivariantPlaylist.createSingleVariantMultivariantPlaylist(uri.toString())
        }
        return playlist
    }
}
