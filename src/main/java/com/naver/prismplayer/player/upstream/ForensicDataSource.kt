package com.naver.prismplayer.player.upstream

import android.net.Uri
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import com.naver.prismplayer.logger.Logger

/**
 * Wraps this factory so that every request its data sources make is logged under [tag] (the
 * Feature.HTTP_DUMP dump): the request's URI, range and headers when it opens, then the response
 * headers, and the bytes read and time taken when it closes. Only URIs containing one of
 * [includes] (all, when empty) and none of [excludes] are logged.
 */
fun DataSource.Factory.forensic(
    tag: String,
    includes: List<String> = emptyList(),
    excludes: List<String> = emptyList()
): DataSource.Factory {
    val upstreamFactory = this
    return DataSource.Factory { ForensicDataSource(upstreamFactory.createDataSource(), tag, includes, excludes) }
}

private class ForensicDataSource(
    private val upstream: DataSource,
    private val tag: String,
    private val includes: List<String>,
    private val excludes: List<String>
) : DataSource {
    private var logged = false
    private var uri: Uri? = null
    private var bytesRead = 0L
    private var openedAtMs = 0L

    override fun addTransferListener(transferListener: TransferListener) = upstream.addTransferListener(transferListener)

    override fun open(dataSpec: DataSpec): Long {
        val text = dataSpec.uri.toString()
        logged = (includes.isEmpty() || includes.any { text.contains(it) }) && excludes.none { text.contains(it) }
        uri = dataSpec.uri
        bytesRead = 0L
        openedAtMs = System.currentTimeMillis()
        if (logged) {
            Logger.info(tag, "--> ${dataSpec.httpMethodString} $text [${dataSpec.position}, ${dataSpec.length}] ${dataSpec.httpRequestHeaders}")
        }
        val length = upstream.open(dataSpec)
        if (logged) {
            Logger.info(tag, "<-- $text length=$length ${upstream.responseHeaders}")
        }
        return length
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        val read = upstream.read(buffer, offset, length)
        if (read > 0) bytesRead += read
        return read
    }

    override fun getUri(): Uri? = upstream.uri

    override fun getResponseHeaders(): Map<String, List<String>> = upstream.responseHeaders

    override fun close() {
        if (logged) {
            Logger.info(tag, "<-- END $uri bytes=$bytesRead (${System.currentTimeMillis() - openedAtMs}ms)")
        }
        logged = false
        upstream.close()
    }
}
