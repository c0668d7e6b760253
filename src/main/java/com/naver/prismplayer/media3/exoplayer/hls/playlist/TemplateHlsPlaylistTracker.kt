package com.naver.prismplayer.media3.exoplayer.hls.playlist

import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.hls.HlsDataSourceFactory
import androidx.media3.exoplayer.hls.playlist.DefaultHlsPlaylistTracker
import androidx.media3.exoplayer.hls.playlist.HlsPlaylistTracker
import com.naver.prismplayer.ManifestResource
import com.naver.prismplayer.manifest.hls.HlsManifest
import com.naver.prismplayer.player.upstream.HlsTemplateDataSource
import com.naver.prismplayer.player.upstream.cacheKeyExtractor

/**
 * Playlist trackers for presentations the player already knows ([HlsManifest]s built from the
 * play info): their multivariant and media playlists are written from the manifests instead of
 * being loaded, and every other request (segments) goes to the network as usual.
 */
object TemplateHlsPlaylistTracker {
    @JvmStatic
    fun factory(hlsManifests: List<HlsManifest>): HlsPlaylistTracker.Factory =
        HlsPlaylistTracker.Factory { dataSourceFactory, loadErrorHandlingPolicy, playlistParserFactory ->
            val resource = ManifestResource(hlsManifests = hlsManifests)
            // One template factory (with its cache of written playlists) per data type.
            val factories = HashMap<Int, DataSource.Factory>()
            val templateFactory = HlsDataSourceFactory { dataType ->
                synchronized(factories) {
                    factories.getOrPut(dataType) {
                        HlsTemplateDataSource.HlsTemplateDataSourceFactory(
                            { dataSourceFactory.createDataSource(dataType) },
                            resource,
                            cacheKeyExtractor
                        )
                    }
                }.createDataSource()
            }
            DefaultHlsPlaylistTracker(templateFactory, loadErrorHandlingPolicy, playlistParserFactory)
        }
}
