/*
 * Renders a master playlist as bytes. It writes the #EXTM3U header and the version line, then
 * passes the audio and subtitle group ids, base URL and playlists to appendMasterPlaylist.
 */
package com.naver.prismplayer.manifest.hls

class MasterPlaylistWriter(
    val uri: String,
    private val audioGroupId: String? = null,
    private val subtitleGroupId: String? = null,
    private val version: Int = 6
) {
    fun toBytes(playlists: List<MediaPlaylist>, baseUrl: String = ""): ByteArray? {
        return buildString {
            appendLine("#EXTM3U")
            appendLine("#EXT-X-VERSION:$version")
            appendMasterPlaylist(audioGroupId, subtitleGroupId, baseUrl, playlists)
        }.toByteArray()
    }
}
