/*
 * Sends one HTTP request described by the constructor's fields. execute fills in a cookie when
 * asked and opens the connection. It then reads the status, headers and body, writes a log under
 * the logging tag when one is given, and returns an HttpResponse or throws HttpException.
 * executeAsSingle runs the same work only when the Single is subscribed.
 */
package com.naver.prismplayer.api

import com.naver.prismplayer.net.CookieManager
import io.reactivex.Single
import java.io.IOException
import java.net.URI

/**
 * One HTTP request as [Http.get] and [Http.post] describe it; [execute] sends it on the calling
 * thread, [executeAsSingle] when subscribed. A status outside 2xx fails with [HttpException]
 * carrying the code, headers and body.
 */
class HttpRequest @JvmOverloads constructor(
    val url: String,
    val headers: Map<String, String?> = emptyMap(),
    val method: String = Http.GET,
    val body: String? = null,
    val hmac: String? = null,
    val allowCrossProtocolRedirects: Boolean = false,
    val connectTimeoutMillis: Int = Http.DEFAULT_CONNECT_TIMEOUT_MILLIS,
    val readTimeoutMillis: Int = Http.DEFAULT_READ_TIMEOUT_MILLIS,
    val logging: String? = null,
    val withCookie: Boolean = true,
    val encodeQueries: Boolean = true
) {
    @Throws(IOException::class)
    fun execute(): HttpResponse {
        val requestHeaders = headers.toMutableMap()
        // A Cookie header the caller supplies takes precedence. If the URL cannot be parsed or the
        // cookie lookup fails, runCatching swallows the error and the request goes out without a
        // cookie.
        if (withCookie && requestHeaders["Cookie"] == null) {
            runCatching { CookieManager.getCookie(URI(url)) }.getOrNull()?.let { requestHeaders["Cookie"] = it }
        }
        val log = logging?.let { StringBuilder().append("--> ").append(method).append(' ').append(url).append('\n') }
        log?.appendHeaders(requestHeaders.filterValues { it != null }.mapValues { it.value!! })
        log?.appendMultilineText(body)
        val conn = try {
            makeConnection(url, requestHeaders, body, method, allowCrossProtocolRedirects, connectTimeoutMillis, readTimeoutMillis)
        } catch (e: IOException) {
            if (log != null && logging != null) log.append("<-- FAILED ").append(e).flush(logging)
            // Any IOException while connecting is rethrown with the CONNECTION_FAIL code and keeps
            // the original as its cause.
            throw HttpException(HttpException.CONNECTION_FAIL, cause = e)
        }
        val code = conn.responseCode
        val responseHeaders = conn.headerFields
            .filterKeys { it != null }
            .mapValues { it.value.joinToString(",") }
        // A 2xx status reads the input stream and any other status reads the error stream. The
        // error stream can be null, and then both text and content stay null.
        val stream = if (code in 200..299) conn.inputStream else conn.errorStream
        val (text, content) = if (stream != null) conn.readBody(stream) else (null to null)
        log?.append("<-- ")?.append(code)?.append(' ')?.append(url)?.append('\n')
        if (log != null && logging != null) log.appendHeaders(responseHeaders).appendMultilineText(text, ellipsis = true).flush(logging)
        if (code !in 200..299) {
            conn.disconnect()
            throw HttpException(code, responseHeaders, text.orEmpty())
        }
        // The connection stays open when no text was read, because the returned content stream may
        // still depend on it.
        if (text != null) {
            conn.disconnect()
        }
        return HttpResponse(code, responseHeaders, text.orEmpty(), content)
    }

    fun executeAsSingle(): Single<HttpResponse> = Single.fromCallable { execute() }

    override fun toString(): String = "HttpRequest($method $url)"
}
