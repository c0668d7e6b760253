package com.navercorp.android.selective.common.retrofit.util

import com.navercorp.android.selective.common.tools.Logger
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request and its answer (method, URL, status, time taken) and hands the API path and its duration in
 * milliseconds to onApiDuration. A failed call is logged and rethrown, without a duration.
 */
class CustomHttpLoggingInterceptor(
    private val onApiDuration: ((api: String?, duration: Long) -> Unit)? = null,
) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        Logger.d(TAG, "--> ${request.method} ${request.url}")
        val startNs = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            Logger.d(TAG, "<-- HTTP FAILED ${request.url}: ${e.message}")
            throw e
        }
        val duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)
        Logger.d(TAG, "<-- ${response.code} ${request.method} ${request.url} (${duration}ms)")
        onApiDuration?.invoke(request.url.encodedPath, duration)
        return response
    }

    companion object {
        private const val TAG = "CustomHttpLoggingInterceptor"
    }
}
