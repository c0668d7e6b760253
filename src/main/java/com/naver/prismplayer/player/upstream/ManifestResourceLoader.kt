/*
 * Serves the bytes of HLS playlists from an in-memory ManifestResource instead of the network. The
 * constructor turns each HLS manifest into an HlsPackager that pairs a master playlist writer with
 * its media playlists. loadBytes tries the resource's stored streams first, then a master playlist
 * whose URI matches, then any media playlist whose map key matches the requested URI.
 */
package com.naver.prismplayer.player.upstream

import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.manifest.hls.MasterPlaylistWriter
import com.naver.prismplayer.manifest.hls.MediaPlaylist
import java.io.IOException

class ManifestResourceLoader(
  private val manifestResource: ManifestResource
) {
  /**
   * Built once in init, in the order of hlsManifests; each lookup takes the first entry that
   * matches.
   */
  private val entries: MutableList<HlsPackager> = mutableListOf()

  init {
    manifestResource.hlsManifests?.forEach { manifest ->
      val masterPlaylist = MasterPlaylistWriter(
        uri = manifest.uri,
        audioGroupId = manifest.audioGroupId,
        subtitleGroupId = manifest.subtitleGroupId,
        version = manifest.version,
      )

      // These map keys are what findMediaPlaylist compares to a requested URI.
      val mediaPlaylists = manifest.mediaParams.map {
        it.key to MediaPlaylist(it.value)
      }.toMap()

      entries += HlsPackager(
        masterPlaylist = masterPlaylist,
        mediaPlaylists = mediaPlaylists
      )
    }
  }

  private data class HlsPackager(
    val masterPlaylist: MasterPlaylistWriter? = null,
    val mediaPlaylists: Map<String, MediaPlaylist>? = null
  ) {
    /**
     * The master playlist is written from all of the entry's media playlists; init always sets the
     * map, which the non-null assertion relies on.
     */
    fun toMasterPlaylistBytes(): ByteArray? =
      masterPlaylist?.toBytes(
        mediaPlaylists!!.values.toList()
      )
  }

  private fun findEntry(list: List<HlsPackager>, uri: String): HlsPackager? {
    return list.firstOrNull {
      // An entry with no media playlists is skipped here, so its URI can still fall through to the
      // media playlist lookup.
      it.masterPlaylist?.uri == uri &&
          it.mediaPlaylists?.values?.isNotEmpty() == true
    }
  }

  private fun findMediaPlaylist(list: List<HlsPackager>, uri: String): MediaPlaylist? {
    return list.firstNotNullOfOrNull {
      it.mediaPlaylists?.get(uri)
    }
  }

  /**
   * Returns the bytes for [uri]: a stored stream first, then a master playlist, then a media playlist.
   */
  @Throws(IOException::class)
  fun loadBytes(uri: String): ByteArray? {
    val fs = manifestResource.streams
    if (fs != null) {
      // A stream found for the URI decides the result: if the stream can't be reset, null is
      // returned without trying the playlists.
      val inputStream = fs[uri]
      if (inputStream != null) {
        if (inputStream.markSupported()) {
          // Rewinding to the mark lets the same stream be read again on a later load.
          inputStream.reset()
          return inputStream.readBytes()
        }
        return null
      }
    }

    if (entries.isEmpty()) return null
    val entry = findEntry(entries, uri)
    if (entry != null) {
      val masterPlaylistBytes = entry.toMasterPlaylistBytes()
      if (masterPlaylistBytes != null) {
        return masterPlaylistBytes
      }
    }

    val mediaPlaylist = findMediaPlaylist(entries, uri)
    if (mediaPlaylist != null) {
      return mediaPlaylist.toBytes()
    }
    return null
  }
}
