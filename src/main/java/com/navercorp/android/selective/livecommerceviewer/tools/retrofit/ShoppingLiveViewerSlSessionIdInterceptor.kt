/*
 * Appends the stored session id as an slSessionId query parameter to each outgoing request URL
 * when one is saved, and logs the old and new URL. When nothing is saved, the original request
 * passes through untouched.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.retrofit

import com.navercorp.android.selective.livecommerceviewer.tools.logger.Logger
import com.navercorp.android.selective.livecommerceviewer.tools.preference.ShoppingLiveViewerPreferenceManager
import okhttp3.Interceptor
import okhttp3.Response

class ShoppingLiveViewerSlSessionIdInterceptor : Interceptor {

    companion object {
        private val tag by lazy { ShoppingLiveViewerSlSessionIdInterceptor::class.java.simpleName }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val originUrl = request.url
        val preferenceManager = ShoppingLiveViewerPreferenceManager

        // A missing info object and a null value both fall through to the unmodified request.
        preferenceManager.getSlSessionIdInfo()?.value?.let { value ->

            val newUrl = originUrl.newBuilder()
                    .addQueryParameter("slSessionId", value)
                    .build()

            // Only the URL changes; method, headers and body are copied from the original request.
            val newRequest = request.newBuilder().url(newUrl).build()

            Logger.debug(tag, "originUrl:$originUrl\nnewUrl:$newUrl")

            return chain.proceed(newRequest)
        }

        return chain.proceed(request)

    }
}
