/*
 * Deferred action for a loaded HLS playlist: a media playlist updates the player, other playlists
 * skip straight to notifying the optional factoryListener with a ManifestLoaded event carrying the
 * playlist and its URI.
 */
package com.naver.prismplayer.player

import android.net.Uri
import androidx.media3.exoplayer.hls.playlist.HlsMediaPlaylist
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist

internal class HlsManifestChangedAction(
    private val playlist: HlsPlaylist,
    private val player: OxePlayer,
    private val uri: Uri
) : () -> Unit {
    override fun invoke() {
        if (playlist is HlsMediaPlaylist) {
            // An unchanged media playlist stops here, so neither the update nor the ManifestLoaded
            // event happens.
            if (player.isPlaylistUnchanged(playlist)) {
                return
            }

            player.updateHlsPlaylist(playlist)
        }
        player.factoryListener?.invoke(PlayerEvent2.ManifestLoaded(uri, playlist))
    }
}
