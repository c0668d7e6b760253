/*
 * Wraps an upstream source. A matched playlist URI is downloaded whole, passed through each text
 * rewrite in order and then served from memory; other URIs pass straight through. open picks the
 * path and stores the in-memory copy in playlist. read, getUri and close check that field first,
 * so it stays set from open until close.
 */
package com.naver.exoplayer.upstream

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.datasource.ByteArrayDataSource
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import java.io.ByteArrayOutputStream

/**
 * Reads the whole content of the URIs that [matcher] accepts from [upstream], runs it through [snippets] in order,
 * and serves the result. Any other URI is read from [upstream] as it is.
 */
class PlaylistDataSource(
    upstream: DataSource,
    private val matcher: UriFilter,
    private val snippets: List<EventSnippet<String>>
) : BaseDataSource(upstream) {

    private var playlist: ByteArrayDataSource? = null

    override fun open(dataSpec: DataSpec): Long {
        // With no snippets there is nothing to rewrite, so even matched URIs stream from upstream.
        if (snippets.isEmpty() || !matcher.accept(dataSpec.uri)) {
            return super.open(dataSpec)
        }
        val content = try {
            // Position and length are reset so the whole document is read. A request from byte 100
            // still gets byte 100 of the rewritten text, applied by source.open below.
            super.open(dataSpec.buildUpon().setPosition(0).setLength(C.LENGTH_UNSET.toLong()).build())
            readAll()
        } finally {
            // Upstream is closed even when reading fails; later calls use only the in-memory copy.
            super.close()
        }
        val modified = snippets.fold(content) { text, snippet -> snippet.apply(dataSpec.uri, text) }
        val source = ByteArrayDataSource(modified.toByteArray(Charsets.UTF_8))
        playlist = source
        return source.open(dataSpec)
    }

    private fun readAll(): String {
        val output = ByteArrayOutputStream()
        val buffer = ByteArray(4096)
        while (true) {
            val read = super.read(buffer, 0, buffer.size)
            // Reads 4096-byte chunks until end of input, then decodes all bytes as UTF-8.
            if (read == C.RESULT_END_OF_INPUT) break
            output.write(buffer, 0, read)
        }
        return output.toString(Charsets.UTF_8.name())
    }

    override fun read(buffer: ByteArray, offset: Int, readLength: Int): Int =
        playlist?.read(buffer, offset, readLength) ?: super.read(buffer, offset, readLength)

    override fun getUri(): Uri? = playlist?.uri ?: super.getUri()

    /**
     * With a copy open, only it is closed, since upstream was closed after reading. Clearing the
     * field lets the next open take either path.
     */
    override fun close() {
        playlist?.run {
            playlist = null
            close()
        } ?: super.close()
    }

    /**
     * @param transferListener added to every data source it creates, when given.
     */
    class Factory(
        upstreamFactory: DataSource.Factory,
        private val matcher: UriFilter,
        private val transferListener: TransferListener?,
        private val snippets: List<EventSnippet<String>>
    ) : BaseDataSource.Factory(upstreamFactory) {

        override fun wrap(upstream: DataSource?): DataSource =
            PlaylistDataSource(upstream!!, matcher, snippets).apply {
                // This goes through the base class to upstream, so the listener sees the network
                // transfer, not reads of the rewritten copy.
                transferListener?.let { addTransferListener(it) }
            }
    }
}
