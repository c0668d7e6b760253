/*
 * Adds the SDK's common headers to every OkHttp request that passes through it. intercept() copies
 * the request and has addHeaders() attach the cookie, user agent, language, carrier, referer,
 * routing key, service id, tracking context, per-channel cookie and access token headers. It then
 * forwards the rebuilt request. Referer and routing key are fixed per instance, while everything
 * else is read from shared SDK singletons and preferences on each call, so changes there apply to
 * the next request.
 */
package com.navercorp.android.selective.livecommerceviewer.tools.retrofit

import android.content.Context
import android.net.ConnectivityManager

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkConfigsManager
import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkManager
import com.navercorp.android.selective.livecommerceviewer.livesolution.ShoppingLiveViewerExternalTokenManager
import com.navercorp.android.selective.livecommerceviewer.tools.LocaleCompat
import com.navercorp.android.selective.livecommerceviewer.tools.ShoppingLiveViewerCookieManager
import com.navercorp.android.selective.livecommerceviewer.tools.extension.ifNotBlank
import com.navercorp.android.selective.livecommerceviewer.tools.extension.nullToEmpty
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.networkcallback.NetworkCallbackHelper
import com.navercorp.android.selective.livecommerceviewer.tools.useragentfinder.UserAgentFinder

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ShoppingLiveViewerAddHeaderInterceptor(
    private val referer: String,
    private val routingKeyType: ShoppingLiveViewerRoutingKeyType
) : Interceptor {

    private val TAG: String = ShoppingLiveViewerAddHeaderInterceptor::class.java.simpleName

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // newBuilder() keeps the original URL and headers, and addHeader() below appends, so a
        // header already on the request can end up with two values.
        val builder = request.newBuilder().method(request.method, request.body)

        addHeaders(request = request, builder = builder, referer = referer, routingKeyType = routingKeyType)

        return chain.proceed(builder.build())
    }

    private fun addHeaders(
        request: Request,
        builder: Request.Builder,
        referer: String,
        routingKeyType: ShoppingLiveViewerRoutingKeyType
    ) {
        val configsManager = ShoppingLiveViewerSdkConfigsManager

        // Cookie, Referer, X-EXTERNAL-SERVICE-ID and the later headers are added only when their
        // value is non-blank; User-Agent, Accept-Language, carrier and routing key are always
        // sent.
        configsManager.getNaverLoginCookie().ifNotBlank {
            builder.addHeader("Cookie", it)
        }

        builder.addHeader("User-Agent", UserAgentFinder.getAppUserAgent())

        val lang = LocaleCompat.resolveLocale(ShoppingLiveViewerSdkManager.getApplicationContext()).language
        builder.addHeader("Accept-Language", lang)
        builder.addHeader("x-selective-carrier", resolveCarrier())
        referer.ifNotBlank {
            builder.addHeader("Referer", it)
        }
        builder.addHeader("apigw-routing-key", routingKeyType.getRoutingKeyValue())
        configsManager.externalServiceId.ifNotBlank {
            builder.addHeader("X-EXTERNAL-SERVICE-ID", it)
        }

        builder.addSlCtxHeaderIfNeeded("ShoppingLiveViewerAddHeaderInterceptor")

        try {
            val requestUrl = request.url
            if (requestUrl.toString().isChannelSubscriptionUrl()) {
                // The channel id is the path segment right before "subscribe"/"unsubscribe".
                val index = requestUrl.pathSize - 2
                // Example: for /v1/channels/abc/subscribe pathSize is 4, so index 2 selects "abc"
                // and the header becomes X-CPA-abc.
                val channelId = requestUrl.pathSegments[index]
                val headerValue = ShoppingLiveViewerCookieManager().getCpaWebCookies(channelId)
                headerValue.ifNotBlank {
                    builder.addHeader("X-CPA-$channelId", it)
                }
            }
        } catch (e: Throwable) {
            ShoppingLiveViewerLogger.e(TAG, "addHeader() ==> ", e)
        }
        addAccessTokenHeader(builder)
    }

    private fun addAccessTokenHeader(builder: Request.Builder) {
        ShoppingLiveViewerSdkConfigsManager.run {
            // The token header is sent only when the external-viewer check passes and the
            // account-type check does not, and only for a non-blank token.
            if (isExternalViewer() && !isNaverAuthAccountType()) {
                ShoppingLiveViewerExternalTokenManager.accessToken.ifNotBlank {
                    builder.addHeader(
                        "X-EXTERNAL-USER-ACCESS-TOKEN",
                        ShoppingLiveViewerExternalTokenManager.accessToken.nullToEmpty()
                    )
                }
            }
        }
    }

    // Network operator name, suffixed with "_wifi" (or just "wifi") when connected over Wi-Fi.
    private fun resolveCarrier(): String {
        // Without an application context the header value is the literal "context null".
        val context = ShoppingLiveViewerSdkManager.getApplicationContext() ?: return "context null"

        val carrier = NetworkCallbackHelper.getNetworkOperator(context)
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = cm?.activeNetworkInfo
        return when {
            // Example: operator "abc" on connected Wi-Fi gives "abc_wifi", and an empty operator
            // gives "wifi". On any other network the operator string is returned unchanged, even
            // if it is empty.
            networkInfo != null && networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_WIFI ->
                carrier.takeIf { it.isNotEmpty() }?.let { "${it}_wifi" } ?: "wifi"
            else -> carrier
        }
    }
}
