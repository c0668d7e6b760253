/*
 * Runs a local NanoHTTPD server that proxies GET requests to the content host. Each request's path
 * and query are grafted onto contentUri, and the Range header is parsed. Subclasses may then
 * redirect the request or answer it directly through interceptRange or intercept. Otherwise the
 * upstream body is streamed back through a Media3 HTTP data source with status OK and the upstream
 * headers copied.
 */
package com.naver.prismplayer.player.proxy

import fi.iki.elonen.NanoHTTPD
import android.net.Uri
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.DefaultHttpDataSource
import com.naver.prismplayer.utils.buildUriWith

open class MockProxyServer(
    contentUrl: Uri,
    domain: String = "127.0.0.1",
    port: Int = ProxyDefaults.defaultPort()
) : NanoHTTPD(port) {
    val contentUri = contentUrl
    val proxyUri = contentUrl.buildUpon().scheme("http").encodedAuthority("$domain:$port").build()

    private val httpFactory = DefaultHttpDataSource.Factory().setUserAgent("Secure-Live")

    override fun serve(session: IHTTPSession): Response {
        val sessionUrl = session.uri
        val query = session.queryParameterString
        val method = session.method

        if (method != Method.GET) {
            // we support only GET method
            return super.serve(session)
        }

        val realUrl = contentUri.buildUriWith {
            encodedPath(sessionUrl)
            if (!query.isNullOrEmpty()) {
                encodedQuery(query)
            }
        }
        val range = session.headers["Range"]
            ?.trim()
            ?.takeIf { it.startsWith("bytes=") }
            ?.substring(6)
            ?.split('-')
        // For "bytes=100-", start is 100 and end is Long.MAX_VALUE; a missing or malformed header
        // gives 0 to Long.MAX_VALUE.
        val rangeStart = range?.getOrNull(0)?.toLongOrNull() ?: 0L
        val rangeEnd = range?.getOrNull(1)?.toLongOrNull() ?: Long.MAX_VALUE

        var proxyUri = realUrl
        // A non-null Uri replaces the fetch target; a non-null Response is returned as is, with no
        // upstream fetch.
        interceptRange(realUrl, rangeStart, rangeEnd)?.let {
            proxyUri = it.first
            if (it.second != null) {
                return it.second!!
            }
        }

        val dataSource = httpFactory.createDataSource()
        // The parsed range is not set on the DataSpec, so the whole resource is requested
        // upstream.
        val dataSpec = DataSpec.Builder()
            .setUri(proxyUri)
            .setFlags(0)
            .build()
        var length = dataSource.open(dataSpec)

        val transferEncoding = dataSource.responseHeaders["Transfer-Encoding"]
        // Chunked replies report length -1; otherwise Content-Length, when present, overrides the
        // value returned by open().
        if (transferEncoding != null && transferEncoding.contains("chunked")) {
            // unknown length
            length = -1L
        } else {
            dataSource.responseHeaders["Content-Length"]?.get(0)?.let { length = it.toLong() }
        }

        val response = ProxyServer.DataSourceResponse(Response.Status.OK, dataSource, length)
        dataSource.responseHeaders.forEach {
            if (it.key != null && it.value.size >= 1) {
                response.addHeader(it.key, it.value[0])
            }
        }
        return response
    }

    protected fun statusResponse(statusCode: Int): Response {
        // Status codes with no matching enum value fall back to NOT_FOUND.
        val status = Response.Status.values().find { it.requestStatus == statusCode }
            ?: Response.Status.NOT_FOUND
        return newFixedLengthResponse(status, "text/plain", status.description)
    }

    protected open fun intercept(url: Uri): Pair<Uri, Response?>? {
        return null;
    }

    /**
     * By default the range is ignored and the call delegates to intercept, so a subclass can
     * override either method.
     */
    protected open fun interceptRange(url: Uri, start: Long, end: Long): Pair<Uri, Response?>? {
        return intercept(url)
    }
}
