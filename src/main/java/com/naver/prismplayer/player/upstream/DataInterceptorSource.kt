/*
 * Wraps a media3 DataSource so that each request passes through a DataInterceptor. open hands the
 * interceptor the request and a callback; the callback loads the whole response from upstream into
 * memory and closes upstream again. If the interceptor returns a response, read, getUri and
 * getResponseHeaders serve it from memory. If it returns null, upstreamOpened routes these calls,
 * and close, straight to the upstream source.
 */
package com.naver.prismplayer.player.upstream

import android.net.Uri
import androidx.media3.common.C
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DataSourceUtil
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.TransferListener
import com.naver.prismplayer.player.DataInterceptor
import java.io.IOException
import java.io.InputStream

/**
 * A [DataSource] that passes each request through a [DataInterceptor]: the request goes to the
 * interceptor as a [DataInterceptor.Request2] (with [userData] among its extras); when the
 * interceptor lets it through (executeRequest), the upstream source loads the (possibly changed)
 * request, and what the interceptor answers is served. When the interceptor answers null, the
 * upstream source serves the original request.
 */
class DataInterceptorSource(
    private val upstream: DataSource,
    private val interceptor: DataInterceptor,
    private val userData: Map<String, Any?> = emptyMap()
) : DataSource {

    /**
     * Non-null only between an intercepted open and close; its data stream is what read serves.
     */
    private var response: DataInterceptor.Response? = null
    private var responseUri: Uri? = null
    /**
     * True only while upstream was opened for a request the interceptor returned null for.
     */
    private var upstreamOpened = false

    override fun addTransferListener(transferListener: TransferListener) {
        upstream.addTransferListener(transferListener)
    }

    override fun open(dataSpec: DataSpec): Long {
        val request = dataSpec.toInterceptedData(userData)
        // The interceptor may call the lambda to load a request, possibly after changing it; each
        // call opens upstream and closes it again before returning.
        val intercepted = interceptor.intercept(request) { executeRequest(it) }
        if (intercepted == null) {
            upstreamOpened = true
            return upstream.open(dataSpec)
        }
        // An error from executeRequest, or one the interceptor sets, fails open; an error that is
        // not an IOException is wrapped in one.
        intercepted.error?.let { throw it as? IOException ?: IOException(it) }
        response = intercepted
        responseUri = intercepted.request.uri
        // A length of 0 or less is reported as unknown, so the caller keeps reading until end of
        // input.
        return if (intercepted.length > 0) intercepted.length else C.LENGTH_UNSET.toLong()
    }

    /**
     * Reads the whole body into a byte array, so the length the response reports is the number of
     * bytes actually read.
     */
    private fun executeRequest(request: DataInterceptor.Request2): DataInterceptor.Response {
        val spec = request.toDataSpec()
        return try {
            upstream.open(spec)
            val headers = upstream.responseHeaders
            val bytes = DataSourceUtil.readToEnd(upstream)
            DataInterceptor.Response(request, bytes.inputStream(), bytes.size.toLong(), headers)
        } catch (e: IOException) {
            // A failed load becomes a response with an empty stream and the error, which open then
            // throws.
            DataInterceptor.Response(request, ByteArray(0).inputStream(), error = e)
        } finally {
            // Upstream is always closed here, so for an intercepted request nothing is left open
            // after open returns.
            upstream.close()
        }
    }

    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        if (upstreamOpened) {
            return upstream.read(buffer, offset, length)
        }
        // Before any open, or after close, there is no response, so read reports end of input.
        val data: InputStream = response?.data ?: return C.RESULT_END_OF_INPUT
        // A zero-length read must return 0 and not end of input.
        if (length == 0) return 0
        val read = data.read(buffer, offset, length)
        return if (read < 0) C.RESULT_END_OF_INPUT else read
    }

    override fun getUri(): Uri? = if (upstreamOpened) upstream.uri else responseUri

    override fun getResponseHeaders(): Map<String, List<String>> =
        if (upstreamOpened) upstream.responseHeaders else response?.headers ?: emptyMap()

    /**
     * Clears all state, so the same instance can be opened again for another request.
     */
    override fun close() {
        if (upstreamOpened) {
            upstreamOpened = false
            upstream.close()
        }
        response?.data?.close()
        response = null
        responseUri = null
    }

    /**
     * Each data source it makes wraps one of [upstreamFactory]'s in [interceptor].
     */
    class Factory(
        private val upstreamFactory: DataSource.Factory,
        private val interceptor: DataInterceptor,
        private val userData: Map<String, Any?> = emptyMap()
    ) : DataSource.Factory {
        /**
         * Each source gets its own upstream source, and all of them share the interceptor and
         * userData.
         */
        override fun createDataSource(): DataSource =
            DataInterceptorSource(upstreamFactory.createDataSource(), interceptor, userData)
    }
}
