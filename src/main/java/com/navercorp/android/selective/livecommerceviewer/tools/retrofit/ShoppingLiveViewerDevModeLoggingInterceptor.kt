/*
 * Writes one log entry for the outgoing request and one for its response through
 * ShoppingLiveViewerLogger. The request entry is written before chain.proceed and the response
 * entry after it. level is read on each intercept call, so a setLevel change applies from the next
 * request.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.retrofit

import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer

/**
 * Logs each request and response of dev builds at the chosen level: NONE, the request line and
 * status (BASIC), plus headers (HEADERS), plus bodies (BODY).
 */
class ShoppingLiveViewerDevModeLoggingInterceptor : Interceptor {
    enum class Level { NONE, BASIC, HEADERS, BODY }

    private val TAG = ShoppingLiveViewerDevModeLoggingInterceptor::class.java.simpleName

    private var level: Level = Level.NONE

    fun setLevel(level: Level) {
        this.level = level
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Under NONE nothing is built or logged, and the request passes on unchanged.
        if (level == Level.NONE) return chain.proceed(request)

        val requestLog = StringBuilder("--> ${request.method} ${request.url}")
        // Enum comparison goes by declaration order, so both HEADERS and BODY add the headers.
        if (level >= Level.HEADERS) requestLog.append("\n").append(request.headers)
        if (level == Level.BODY) {
            request.body?.let { body ->
                val buffer = Buffer()
                // The body is written into a separate buffer and read back as UTF-8 text.
                body.writeTo(buffer)
                requestLog.append("\n").append(buffer.readUtf8())
            }
        }
        ShoppingLiveViewerLogger.log(TAG, requestLog.toString())

        val response = chain.proceed(request)
        // Takes the url from the response's own request, which later interceptors may have
        // replaced.
        val responseLog = StringBuilder("<-- ${response.code} ${response.request.url}")
        if (level >= Level.HEADERS) responseLog.append("\n").append(response.headers)
        // peekBody copies the body without consuming it, so the caller can still read it.
        if (level == Level.BODY) responseLog.append("\n").append(response.peekBody(Long.MAX_VALUE).string())
        ShoppingLiveViewerLogger.log(TAG, responseLog.toString())
        return response
    }
}
