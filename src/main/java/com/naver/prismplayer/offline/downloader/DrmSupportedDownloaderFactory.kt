/*
 * Builds media3 downloaders for a DownloadRequest, decoding a DownloadMeta from the request's data
 * bytes to choose the download type, secure parameters and content protections. DASH, HLS and
 * progressive downloads use the media3 downloaders on the shared DownloadTaskExecutor. They read
 * through a cache data source layered over an assembled upstream factory. AUDIO_CLOUD and SHLS use
 * constructors found by class name, and any failure to create them becomes a FailingDownloader, so
 * CompositeDownloaderFactory can move on to another factory.
 */
package com.naver.prismplayer.offline.downloader

import com.naver.exoplayer.cache.createCacheDataSourceFactory
import android.net.Uri
import androidx.collection.ArrayMap
import com.naver.exoplayer.preloader.DownloadTaskExecutor
import com.naver.prismplayer.ContentProtection
import com.naver.prismplayer.MediaStreamProtocol
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.datasource.DataSource
import androidx.media3.exoplayer.dash.offline.DashDownloader
import androidx.media3.exoplayer.hls.offline.HlsDownloader
import androidx.media3.exoplayer.offline.DownloadRequest
import androidx.media3.exoplayer.offline.Downloader
import androidx.media3.exoplayer.offline.DownloaderFactory
import androidx.media3.exoplayer.offline.ProgressiveDownloader
import com.naver.prismplayer.offline.DownloadMeta
import com.naver.prismplayer.offline.DownloadType
import com.naver.prismplayer.offline.fromProtocol
import com.naver.prismplayer.player.PrismPlayer
import com.naver.prismplayer.player.upstream.assembleDataSourceFactory
import java.lang.reflect.Constructor

class DrmSupportedDownloaderFactory : DownloaderFactory {
    companion object {
        private const val FILE_DOWNLOADER_CLASS_NAME: String = "com.naver.prismplayer.offline.downloader.FileDownloader"
        private const val SHLS_DOWNLOADER_CLASS_NAME: String = "com.naver.prismplayer.offline.downloader.SecureHlsDownloader"

        // Downloaders that may be absent from the build are looked up by class name.
        private val CONSTRUCTORS: Map<DownloadType, Constructor<out Downloader>> by lazy {
            // Each type is registered only if its class loads, so a missing class leaves its key
            // absent rather than failing the whole map.
            ArrayMap<DownloadType, Constructor<out Downloader>>().apply {
                try {
                    val fileDownloader = Class.forName(FILE_DOWNLOADER_CLASS_NAME)
                    put(
                        DownloadType.AUDIO_CLOUD,
                        findConstructor(fileDownloader)
                    )
                } catch (ignored: ClassNotFoundException) {

                }

                try {

                    val secureHlsDownloader = Class.forName(SHLS_DOWNLOADER_CLASS_NAME)
                    put(
                        DownloadType.SHLS,
                        findConstructor(secureHlsDownloader)
                    )
                } catch (ignored: ClassNotFoundException) {

                }
            }
        }

        /**
         * Looks up the public (MediaItem, DownloadMeta) constructor that FileDownloader and
         * SecureHlsDownloader both declare; a class that is not a Downloader makes asSubclass
         * throw ClassCastException, which is not caught here.
         */
        private fun findConstructor(c: Class<*>): Constructor<out Downloader> {
            return try {
                c.asSubclass(Downloader::class.java).getConstructor(
                    MediaItem::class.java,
                    DownloadMeta::class.java
                )
            } catch (e: NoSuchMethodException) {
                throw IllegalStateException("Downloader constructor missing", e)
            }
        }
    }

    override fun createDownloader(request: DownloadRequest): Downloader {
        // Meta may be null; every use below has a safe call or a fallback for that case.
        val meta = DownloadMeta.fromBytes(request.data)
        val cacheDataSourceFactory = request.run {
            val upstreamFactory = createDataSourceFactory(
                id,
                uri,
                meta?.secureParameters,
                meta?.contentProtections
            )

            // The cache factory is keyed by the request id; mediaSequenceCacheKey defaults to
            // false when there is no meta.
            createCacheDataSourceFactory(
                id,
                upstreamFactory,
                meta?.mediaSequenceCacheKey ?: false
            )
        }

        val mediaItem = with(MediaItem.Builder()) {
            setMediaId(request.id)
            setUri(request.uri)
            setCustomCacheKey(request.customCacheKey)
            setMimeType(request.mimeType)
            setStreamKeys(request.streamKeys)
            setDrmKeySetId(request.keySetId)
            if (meta != null) setMediaMetadata(MediaMetadata.Builder().setTitle(meta.title).build())
            build()
        }
        // Without a type in the meta, the type is inferred from the request URI through its stream
        // protocol.
        val downloadType = meta?.downloadType
            ?: MediaStreamProtocol.fromUri(request.uri).fromProtocol()
        return when (downloadType) {
            DownloadType.DASH -> DashDownloader(
                mediaItem,
                cacheDataSourceFactory,
                DownloadTaskExecutor.getInstance()
            )
            DownloadType.HLS -> HlsDownloader(
                mediaItem,
                cacheDataSourceFactory,
                DownloadTaskExecutor.getInstance()
            )
            DownloadType.PROGRESSIVE -> ProgressiveDownloader(
                mediaItem,
                cacheDataSourceFactory,
                DownloadTaskExecutor.getInstance()
            )
            DownloadType.AUDIO_CLOUD,
            DownloadType.SHLS -> runCatching {
                CONSTRUCTORS[downloadType]!!
                    .newInstance(mediaItem, meta)
            }.getOrElse {
                FailingDownloader(
                    IllegalStateException(
                        "Failed to instantiate downloader for download type: $downloadType",
                        it
                    )
                )
            }

            // Thrown rather than wrapped; CompositeDownloaderFactory catches it and tries the next
            // factory.
            DownloadType.NCG -> throw IllegalArgumentException("NCG is not supported.")
        }
    }

    /**
     * The id doubles as the upstream cache key, and the secure parameters are passed as a URI
     * suffix.
     */
    private fun createDataSourceFactory(
        id: String,
        uri: Uri,
        secureParams: Map<String, String>?,
        contentProtections: List<ContentProtection>?
    ): DataSource.Factory {
        // No extra request headers. The download's own cache layer is added by the caller
        // (createCacheDataSourceFactory), so the factory leaves OFFLINE_PLAYBACK to the default
        // features (off) rather than wrapping the same download's cache a second time.
        return assembleDataSourceFactory(
            context = PrismPlayer.requireConfig.application,
            uriSuffix = secureParams,
            cacheKey = id,
            protectionSystems = contentProtections
        )
    }
}
