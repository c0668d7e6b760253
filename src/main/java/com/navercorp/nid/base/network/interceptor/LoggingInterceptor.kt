/*
 * Writes one debug line before a request goes out and one with the status code after its response
 * returns.
 */
package com.navercorp.nid.base.network.interceptor

import com.navercorp.nid.log.NidLog
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each request and its status.
 */
class LoggingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        NidLog.d(TAG, "--> ${request.method} ${request.url}")
        // An IOException from proceed passes straight through, so a failed call logs only the
        // outgoing line.
        val response = chain.proceed(request)
        NidLog.d(TAG, "<-- ${response.code} ${request.url}")
        return response
    }

    companion object {
        const val TAG = "NidHttp"
    }
}
