/*
 * Extension functions that let a Uri, HttpUrl or String start a GET or POST by forwarding its text
 * form and options to Http.get or Http.post, plus the low-level HttpURLConnection code beneath
 * them. The public makeConnection either lets HttpURLConnection follow redirects itself or loops
 * over the private overload with following turned off, resolving each Location through
 * handleRedirect. readBody uses hasTextBody to decide whether to read the response as text,
 * unzipping gzip first. The StringBuilder helpers build header and multi-line text blocks and send
 * them line by line to Logger.debug.
 */
package com.naver.prismplayer.api

import android.net.Uri
import com.naver.prismplayer.logger.Logger
import com.naver.prismplayer.utils.readAllText
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.NoRouteToHostException
import java.net.ProtocolException
import java.net.URL
import java.nio.charset.Charset
import java.util.Locale
import java.util.zip.GZIPInputStream
import kotlin.io.readLines

/**
 * The loop check `redirectCount++ <= MAX_REDIRECTS` passes for counts 0 through 20, so up to 21
 * connections are opened before the exception is thrown.
 */
private const val MAX_REDIRECTS = 20

/**
 * When the builder returns null, HttpUrl.EMPTY is returned instead, so callers never get null.
 */
fun Uri.toHttpUrl(encodeQueries: Boolean = true): HttpUrl =
    HttpUrl.newBuilder(this, encodeQueries)?.build() ?: HttpUrl.EMPTY

fun String.toHttpUrl(encodeQueries: Boolean = true): HttpUrl =
    HttpUrl.newBuilder(Uri.parse(this), encodeQueries)?.build() ?: HttpUrl.EMPTY

@JvmOverloads
inline fun Uri.httpGet(
    headers: Map<String, String?> = emptyMap(),
    hmac: String? = null,
    allowCrossProtocolRedirects: Boolean = false,
    connectTimeoutMillis: Int = 15000,
    readTimeoutMillis: Int = 15000,
    logging: String? = null,
    withCookie: Boolean = true,
    encodeQueries: Boolean = true
): HttpRequest =
    Http.get(
        toString(),
        headers,
        hmac,
        allowCrossProtocolRedirects,
        connectTimeoutMillis,
        readTimeoutMillis,
        logging,
        withCookie,
        encodeQueries
    )

@JvmOverloads
inline fun Uri.httpPost(
    headers: Map<String, String?> = emptyMap(),
    body: String,
    hmac: String? = null,
    allowCrossProtocolRedirects: Boolean = false,
    connectTimeoutMillis: Int = 15000,
    readTimeoutMillis: Int = 15000,
    logging: String? = null
) = Http.post(
    toString(),
    headers,
    body,
    hmac,
    logging,
    allowCrossProtocolRedirects,
    connectTimeoutMillis,
    readTimeoutMillis
)

@JvmOverloads
inline fun HttpUrl.httpGet(
    headers: Map<String, String?> = emptyMap(),
    hmac: String? = null,
    allowCrossProtocolRedirects: Boolean = false,
    connectTimeoutMillis: Int = 15000,
    readTimeoutMillis: Int = 15000,
    logging: String? = null,
    withCookie: Boolean = true,
    encodeQueries: Boolean = true
) = Http.get(
    toString(),
    headers,
    hmac,
    allowCrossProtocolRedirects,
    connectTimeoutMillis,
    readTimeoutMillis,
    logging,
    withCookie,
    encodeQueries
)

@JvmOverloads
inline fun HttpUrl.httpPost(
    headers: Map<String, String?> = emptyMap(),
    body: String,
    hmac: String? = null,
    allowCrossProtocolRedirects: Boolean = false,
    connectTimeoutMillis: Int = 15000,
    readTimeoutMillis: Int = 15000,
    logging: String? = null
) = Http.post(
    toString(),
    headers,
    body,
    hmac,
    logging,
    allowCrossProtocolRedirects,
    connectTimeoutMillis,
    readTimeoutMillis
)

/**
 * Unlike the other overloads, which default to an empty map, this one defaults headers to
 * Http.headers().
 */
@JvmOverloads
inline fun String.httpGet(
    headers: Map<String, String?> = Http.headers(),
    hmac: String? = null,
    allowCrossProtocolRedirects: Boolean = false,
    connectTimeoutMillis: Int = 15000,
    readTimeoutMillis: Int = 15000,
    logging: String? = null,
    withCookie: Boolean = true,
    encodeQueries: Boolean = true
) = Http.get(
    this,
    headers,
    hmac,
    allowCrossProtocolRedirects,
    connectTimeoutMillis,
    readTimeoutMillis,
    logging,
    withCookie,
    encodeQueries
)

@JvmOverloads
inline fun String.httpPost(
    headers: Map<String, String?> = emptyMap(),
    body: String,
    hmac: String? = null,
    allowCrossProtocolRedirects: Boolean = false,
    connectTimeoutMillis: Int = 15000,
    readTimeoutMillis: Int = 15000,
    logging: String? = null
) = Http.post(
    this,
    headers,
    body,
    hmac,
    logging,
    allowCrossProtocolRedirects,
    connectTimeoutMillis,
    readTimeoutMillis
)

fun String.prefix(prefix: String) =
    "${prefix}${this}"

/**
 * Only the missing quote is added: abc becomes "abc", "abc becomes "abc", and a string already
 * wrapped in quotes is returned unchanged.
 */
fun String.quote() = if (!startsWith("\"") && !endsWith("\"")) {
    "\"$this\""
} else if (!startsWith("\"")) {
    "\"$this"
} else if (!endsWith("\"")) {
    "$this\""
} else {
    this
}

internal fun StringBuilder.appendHeaders(headers: Map<String, String>) = apply {
    for ((key, value) in headers) {
        append(key).append(": ").append(value).append("\n")
    }
}

/**
 * With ellipsis, a line equal to the one just kept is skipped, so lines a, a, b, a become a, b, a.
 * Null text appends nothing.
 */
internal fun StringBuilder.appendMultilineText(text: String?, ellipsis: Boolean = false) = apply {
    var previous: String? = null
    text?.reader()?.readLines()?.let { lines ->
        for (line in lines) {
            if (ellipsis && line == previous) {
                continue
            }
            previous = line
            append(line).append("\n")
        }
    }
}

/**
 * Each line is logged as its own debug entry under the tag. The builder is not cleared.
 */
internal fun StringBuilder.flush(tag: String) {
    this.toString().reader().readLines().forEach {
        Logger.debug(tag, it)
    }
}

/**
 * A body counts as absent when Content-Length is zero or unknown (-1) and the response is not
 * chunked. For example, chunked with "application/json; charset=utf-8" gives true.
 */
private fun hasTextBody(conn: HttpURLConnection) =
    if (conn.contentLength <= 0 && conn.getHeaderField("Transfer-Encoding") != "chunked") {
        false
    } else {
        conn.contentType?.lowercase(Locale.US)?.run {
            contains("application/xml") ||
                contains("application/json") ||
                contains("application/x-mpegurl") ||
                startsWith("text/")
        } ?: false
    }


/**
 * Without the cross-protocol flag, HttpURLConnection follows redirects itself, but it does not
 * switch between http and https.
 */
@Throws(IOException::class)
internal fun makeConnection(
    url: String,
    headers: Map<String, String?> = emptyMap(),
    httpBody: String? = null,
    httpMethod: String? = "GET",
    allowCrossProtocolRedirects: Boolean = false,
    connectTimeoutMillis: Int = 15000,
    readTimeoutMillis: Int = 15000
): HttpURLConnection {
    if (!allowCrossProtocolRedirects) {
        return makeConnection(
            URL(url),
            headers,
            httpBody,
            httpMethod,
            followRedirects = true,
            connectTimeoutMillis = connectTimeoutMillis,
            readTimeoutMillis = readTimeoutMillis
        )
    }

    // autoFollow is not supported when cross protocol redirect
    var redirectedUrl = URL(url)
    // Method and body are mutable because a followed POST redirect is resent as a GET without a
    // body.
    var method = httpMethod
    var body = httpBody
    var redirectCount = 0

    while (redirectCount++ <= MAX_REDIRECTS) {
        var conn =
            makeConnection(
                redirectedUrl,
                headers,
                body,
                method,
                followRedirects = false,
                connectTimeoutMillis = connectTimeoutMillis,
                readTimeoutMillis = readTimeoutMillis
            )
        // Reading responseCode sends the request and waits for the response headers.
        val responseCode = conn.responseCode
        val location = conn.getHeaderField("Location")

        // GET and HEAD follow 300, 301, 302, 303, 307 and 308, keeping the same method on each
        // hop.
        if (method == "GET" || method == "HEAD") {
            when (responseCode) {
                HttpURLConnection.HTTP_MULT_CHOICE, HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_SEE_OTHER, 307, 308 -> {
                    // The finished hop's connection is released before the next one is opened.
                    conn.disconnect()
                    redirectedUrl = handleRedirect(redirectedUrl, location)
                    continue
                }
                else -> return conn
            }
        }

        // POST follows only 300 to 303, switching to GET. A 307 or 308 response is handed back to
        // the caller without being followed.
        if (method == "POST") {
            when (responseCode) {
                HttpURLConnection.HTTP_MULT_CHOICE, HttpURLConnection.HTTP_MOVED_PERM, HttpURLConnection.HTTP_MOVED_TEMP, HttpURLConnection.HTTP_SEE_OTHER -> {
                    method = "GET"
                    body = null
                    conn.disconnect()
                    redirectedUrl = handleRedirect(redirectedUrl, location)
                    continue
                }
                else -> return conn
            }
        }

        // Other methods, such as PUT, are returned without following any redirect.
        return conn
    }

    throw NoRouteToHostException("Too many redirects: $redirectCount")
}

@Throws(IOException::class)
private fun makeConnection(
    url: URL,
    headers: Map<String, String?> = emptyMap(),
    httpBody: String? = null,
    httpMethod: String? = "GET",
    allowGzip: Boolean = true,
    followRedirects: Boolean = false,
    connectTimeoutMillis: Int = 15000,
    readTimeoutMillis: Int = 15000
): HttpURLConnection {
    // All request properties and instanceFollowRedirects must be set before connect(), since they
    // cannot change once the connection is open.
    val conn = url.openConnection() as HttpURLConnection
    conn.connectTimeout = connectTimeoutMillis
    conn.readTimeout = readTimeoutMillis
    conn.requestMethod = httpMethod
    headers.forEach { (key, value) ->
        conn.setRequestProperty(key, value)
    }
    // Accept-Encoding is set after the caller's headers, so it replaces any value the caller
    // passed.
    if (allowGzip) {
        conn.setRequestProperty("Accept-Encoding", "gzip")
    } else {
        conn.setRequestProperty("Accept-Encoding", "identity")
    }
    // The body length is counted in UTF-8 bytes, not characters. For example, "é" is one character
    // but two bytes, and setFixedLengthStreamingMode needs the byte count.
    val body = httpBody?.toByteArray(Charset.forName("UTF-8"))

    conn.instanceFollowRedirects = followRedirects

    if (body != null) {
        conn.doOutput = true
        conn.setFixedLengthStreamingMode(body.size)
        conn.connect()
        conn.outputStream.use { it.write(body) }
    } else {
        conn.connect()
    }

    return conn
}

@Throws(MalformedURLException::class, ProtocolException::class)
private fun handleRedirect(url: URL, location: String?): URL {
    if (location == null) {
        throw ProtocolException("Null location redirect")
    }
    val out = URL(url, location)
    val protocol = out.protocol
    if ("https" != protocol && "http" != protocol) {
        throw ProtocolException("Unsupported protocol redirect: $protocol")
    }
    return out
}

/**
 * Returns the text or null, along with the stream. For a non-text body the stream is left unread
 * for the caller. For text, the returned stream has already been read to the end, and for gzip it
 * is the GZIPInputStream wrapper.
 */
@Throws(IOException::class)
internal fun HttpURLConnection.readBody(stream: InputStream = inputStream): Pair<String?, InputStream> =
    if (!hasTextBody(this)) {
        null to stream
    } else if ("gzip".equals(contentEncoding, true)) {
        GZIPInputStream(stream).let { it.readAllText() to it }
    } else {
        stream.readAllText() to stream
    }

/**
 * runCatching catches any Throwable thrown by the block, and the result or failure is discarded.
 */
internal inline fun quite(block: () -> Unit) {
    runCatching(block)
}
