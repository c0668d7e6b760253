package com.navercorp.android.selective.livecommerceviewer.tools.retrofit

import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Builds the OkHttp clients of the viewer's Retrofit instances: common headers (cookie, user agent,
 * routing key, external access token), the slSessionId query, 204/205 answered as 200, and the
 * API log for NELO when isLogOn is set.
 */
object ShoppingLiveOkHttpClientFactory {
    private val TAG = ShoppingLiveOkHttpClientFactory::class.java.simpleName

    private const val TIMEOUT_SECONDS = 10L

    /**
     * isAccessTokenCheck adds the header interceptor, which sends the external user access token
     * for external viewers.
     */
    fun createOkHttpClient(
        isAccessTokenCheck: Boolean,
        base: String,
        routingKeyType: ShoppingLiveViewerRoutingKeyType,
        isLogOn: Boolean = false,
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
        if (isAccessTokenCheck) {
            builder.addInterceptor(ShoppingLiveViewerAddHeaderInterceptor(base, routingKeyType))
        }
        builder.addInterceptor(ShoppingLiveViewerSlSessionIdInterceptor())
        builder.addInterceptor(ShoppingLiveViewerNoContentsInterceptor())
        if (isLogOn) {
            builder.addInterceptor(ShoppingLiveViewerNeloLoggingInterceptor())
        }
        ShoppingLiveDevModeInterceptor.addDevModeInterceptor(builder)
        return builder.build()
    }

    fun createClient(
        isAccessTokenCheck: Boolean,
        base: String,
        routingKeyType: ShoppingLiveViewerRoutingKeyType,
    ): OkHttpClient = createOkHttpClient(isAccessTokenCheck, base, routingKeyType)

    fun build(
        isAccessTokenCheck: Boolean,
        base: String,
        routingKeyType: ShoppingLiveViewerRoutingKeyType,
    ): OkHttpClient = createOkHttpClient(isAccessTokenCheck, base, routingKeyType)

    /**
     * Called by the logging interceptor before each request is sent.
     */
    fun onRequest(request: String) {
        ShoppingLiveViewerLogger.log(TAG, "$TAG > onRequest > $request")
    }
}
