/*
 * Deferred action that, when invoked, reports the captured HLS playlist to the player's analytics
 * as a ManifestParsed event.
 */
package com.naver.prismplayer.player

import androidx.media3.exoplayer.hls.playlist.HlsPlaylist

internal class CapturePlaylistSinkAction(private val player: OxePlayer, private val playlist: HlsPlaylist) :
    () -> Unit {
    override fun invoke() {
        player.sendAnalytics(PlayerEvent2.ManifestParsed(playlist))
    }
}
