/*
 * Passes the playlist to createMultivariantPlaylist with only hasIndependentSegments given, set to
 * true.
 */
package com.naver.prismplayer.player.exocompat

import androidx.media3.exoplayer.hls.playlist.HlsMultivariantPlaylist

class PlaylistSanitizer : (HlsMultivariantPlaylist) -> HlsMultivariantPlaylist {
    override fun invoke(masterPlaylist: HlsMultivariantPlaylist): HlsMultivariantPlaylist {
        return masterPlaylist.createMultivariantPlaylist(hasIndependentSegments = true)
    }
}
