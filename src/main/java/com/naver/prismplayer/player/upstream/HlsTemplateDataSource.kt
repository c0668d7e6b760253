/*
 * Serves HLS requests from locally loaded bytes instead of the upstream. On open, a URI accepted
 * by HlsUriFilter.matcher is turned into a key, and the bytes come from a cache shared by all
 * sources of one factory, loaded through ManifestResourceLoader on a miss. A ByteArrayDataSource
 * with made-up headers then serves it. Any other URI, or a failed load, goes to the upstream
 * through BaseDataSource. The dataSource field decides which of the two read, getUri,
 * getResponseHeaders and close use, so open must come before them and close clears it.
 */
package com.naver.prismplayer.player.upstream

import android.net.Uri
import com.naver.exoplayer.upstream.BaseDataSource
import com.naver.exoplayer.upstream.HlsUriFilter
import com.naver.exoplayer.upstream.UriStringCache
import com.naver.prismplayer.ManifestResource
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import com.naver.prismplayer.utils.Footprint
import java.io.IOException
import java.util.TreeMap
import java.util.concurrent.ConcurrentHashMap

class HlsTemplateDataSource(
    upstream: DataSource,
    private val keyGenerator: UriStringCache<Uri, String>,
    private val sharedCache: ConcurrentHashMap<String, ByteArray>,
    private val hlsManifestLoader: ManifestResourceLoader,
    private val footprintEnabled: Boolean = false
) : BaseDataSource(upstream) {

    companion object {
        private const val TAG = "HlsTemplate"
    }

    /**
     * Non-null only between a template open and close; its presence routes every other call away
     * from the upstream.
     */
    private var dataSource: ByteArrayDataSource? = null
    private var responseHeaders: Map<String, List<String>>? = null

    class HlsTemplateDataSourceFactory(
        upstreamFactory: DataSource.Factory,
        manifestResource: ManifestResource,
        private val keyGenerator: UriStringCache<Uri, String>,
        private val footprintEnabled: Boolean = false
    ) : BaseDataSource.Factory(upstreamFactory) {
        /**
         * Held by the factory, so every source it wraps reuses bytes loaded by any other; two
         * sources missing the same key at once may both load it.
         */
        private val sharedCache = ConcurrentHashMap<String, ByteArray>()
        private val hlsManifestLoader = ManifestResourceLoader(manifestResource)

        /**
         * The upstream must not be null here, or the !! throws.
         */
        override fun wrap(upstream: DataSource?): DataSource {
            return HlsTemplateDataSource(
                upstream!!, keyGenerator, sharedCache, hlsManifestLoader, footprintEnabled
            )
        }
    }

    /**
     * Returns null to mean use the upstream: null URI, URI not accepted, or null or empty bytes
     * from the loader. Empty content is never cached, so the next open loads again.
     */
    private fun openTemplate(uri: Uri?): ByteArrayDataSource? {
        if (uri == null || !HlsUriFilter.matcher.accept(uri)) {
            return null
        }
        val key = keyGenerator[uri]
        var content = sharedCache[key]
        if (content == null) {
            if (footprintEnabled) {
                Footprint.playbackStart.mark("HLS Template ")
            }
            content = hlsManifestLoader.loadBytes(key)
            if (content == null || content.isEmpty()) {
                return null
            }
            if (footprintEnabled) {
                Footprint.playbackStart.end("HLS Template ")
            }
            sharedCache[key] = content
        }
        // Case-insensitive order so a lookup of "content-length" still matches; a 1024-byte
        // template reports Content-Length "1024".
        val responseHeaders = TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER)
        responseHeaders["Content-Length"] = arrayListOf(content.size.toString())
        responseHeaders["Content-Type"] = arrayListOf("application/x-mpegURL")
        this.responseHeaders = responseHeaders

        return ByteArrayDataSource(content)
    }

    @Throws(IOException::class)
    override fun open(dataSpec: DataSpec): Long {
        val ds = openTemplate(dataSpec.uri)
        dataSource = ds
        // With no template the upstream is opened and dataSource stays null.
        return ds?.open(dataSpec) ?: super.open(dataSpec)
    }

    override fun addTransferListener(transferListener: TransferListener) {
        // Only a template source open at this moment gets the listener; the upstream always does.
        dataSource?.addTransferListener(transferListener)
        super.addTransferListener(transferListener)
    }

    @Throws(IOException::class)
    override fun close() {
        responseHeaders = null
        // Closes only one side: the template source if one is open, otherwise the upstream. The
        // field is cleared before close, so a throwing close still resets it.
        dataSource?.run {
            dataSource = null
            close()
        } ?: super.close()
    }

    override fun getResponseHeaders(): Map<String, List<String>> {
        return responseHeaders ?: super.getResponseHeaders()
    }

    override fun getUri(): Uri? {
        val ds = dataSource ?: return super.getUri()
        return ds.uri
    }

    @Throws(IOException::class)
    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int {
        return dataSource?.read(buffer, offset, readLength) ?: super.read(buffer, offset, readLength)
    }

}
