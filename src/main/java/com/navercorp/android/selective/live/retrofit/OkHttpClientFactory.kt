/*
 * Builds OkHttp clients for the live APIs. Each client gets one interceptor that rebuilds every
 * request. It can swap the URL for an HMAC-signed one, then adds the user agent, login cookie, and
 * referer or language header, plus the live-commerce token, device id and gateway key on broadcast
 * calls. The second overload always signs and marks calls as broadcast, and can stack a logging
 * interceptor that reports each call's duration.
 */
package com.navercorp.android.selective.live.retrofit

import android.content.Context
import android.net.ConnectivityManager

import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.retrofit.util.CustomHttpLoggingInterceptor
import com.navercorp.android.selective.common.tools.LocaleCompat
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.extension.getOrEmpty
import com.navercorp.android.selective.common.tools.utils.getCurrentNetworkCountry
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.tools.LiveConfigManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveUserAgentFinder

import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import security.hmac.HmacUrlEncryptor

object OkHttpClientFactory {

    /**
     * Default timeouts in seconds, used when callers pass none.
     */
    private const val CONNECT_TIMEOUT = 10L
    private const val READ_TIMEOUT = 10L
    private const val WRITE_TIMEOUT = 10L

    /**
     * Photo upload timeouts in seconds; reads and writes get twice the connect time.
     */
    const val PHOTO_UPLOAD_CONNECT_TIME_OUT = 10L
    const val PHOTO_UPLOAD_READ_TIME_OUT = 20L
    const val PHOTO_UPLOAD_WRITE_TIME_OUT = 20L

    /**
     * The member addHeader(String, String) still wins for the two-string calls inside. All values
     * are read from SDK state at request time, so a new login cookie or token applies to the next
     * request.
     */
    private fun Request.Builder.addHeader(
        referer: String?,
        isBroadcast: Boolean
    ) {
        addHeader("User-Agent", LiveUserAgentFinder.getUserAgent())

        val loginCookie: String = LiveSdkManager.configs.loginCookie

        (if (loginCookie.isNotEmpty()) loginCookie else "").takeIf { it.isNotEmpty() }?.let {
            addHeader("Cookie", it)
        }

        // Referer and Accept-Language are exclusive. With a referer, only Referer is sent;
        // otherwise the app locale's language code, such as "en", is sent.
        if (referer.isNullOrEmpty()) {
            val language = LocaleCompat.getLocale(LiveSdkManager.context).language
            addHeader("Accept-Language", language)
        } else {
            addHeader("Referer", referer)
        }

        if(isBroadcast) {
            LiveConfigManager.run {
                // Sent on every broadcast request, taken from the live cookie at request time.
                val token = liveCookie?.broadcastToken.getOrEmpty()
                val deviceId = liveCookie?.uniqueDeviceId.getOrEmpty()

                addHeader("x-live-commerce-auth", token)
                addHeader("x-live-commerce-device-id", deviceId)
                addHeader("apigw-routing-key", Url.LIVE_API_GATEWAY_KEY)
            }
        }
    }

    /**
     * On an exception, or on a signed string that OkHttp cannot parse, the request keeps its
     * original unsigned URL; the exception is only logged.
     */
    private fun Request.Builder.addHmacUrl(url: HttpUrl) {
        try {
            val hmacUrl = HmacUrlEncryptor.encryptUrl(url.toString())
            val httpUrl = hmacUrl.toHttpUrlOrNull() ?: return
            url(httpUrl)
        } catch (e: Exception) {
            Logger.d("OkHttpClientFactory", "exception getEncryptUrl(): %s", e.message ?: "")
        }
    }

    /**
     * Combines the network country with a Wi-Fi marker. Country "kr" on Wi-Fi gives "kr_wifi", no
     * country on Wi-Fi gives "wifi", and off Wi-Fi the country comes back unchanged, possibly
     * null.
     */
    private fun getCarrier(): String? {
        val context: Context = LiveSdkManager.context

        var carrier = getCurrentNetworkCountry(context)
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val networkInfo = connectivityManager?.activeNetworkInfo

        if (networkInfo != null && networkInfo.isConnected && networkInfo.type == ConnectivityManager.TYPE_WIFI) {
            carrier = if (carrier.isNullOrEmpty()) {
                "wifi"
            } else {
                "${carrier}_wifi"
            }
        }

        return carrier
    }

    /**
     * Callback for CustomHttpLoggingInterceptor that writes one line per call with the api and its
     * duration.
     */
    private fun logApiDuration(api: String?, duration: Long) {
        LiveLogger.iWithNelo(
            CustomHttpLoggingInterceptor::class.java.simpleName,
            "[API] api=$api, duration=$duration"
        )
    }

    /**
     * Base builder. Its interceptor is added first, so interceptors that callers stack through
     * newBuilder() run after it and see the rewritten request.
     */
    fun getOKHttpClient(
        isHmac: Boolean,
        referer: String? = null,
        connectTimeout: Long = CONNECT_TIMEOUT,
        writeTimeout: Long = WRITE_TIMEOUT,
        readTimeout: Long = READ_TIMEOUT,
        isBroadcast: Boolean = false,
        retryOnConnectionFailure: Boolean = true): OkHttpClient {

        return OkHttpClient.Builder()
            .retryOnConnectionFailure(retryOnConnectionFailure)
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val builder = chain.request().newBuilder()
                    builder.method(chain.request().method, chain.request().body)

                    val originUrl = chain.request().url
                    // Signs the URL as received, including any query parameters already on it.
                    if (isHmac) builder.addHmacUrl(originUrl)
                    builder.addHeader(referer, isBroadcast)

                    return chain.proceed(builder.build())
                }
            })
            .build()
    }

    /**
     * The live API and uploader clients: signed broadcast requests with the given timeouts, in
     * seconds. logLevel reports each call's duration; useRetry retries a failed connection.
     */
    fun getOKHttpClient(
        logLevel: Boolean,
        connectTimeOut: Long,
        readTimeOut: Long,
        writeTimeOut: Long,
        useRetry: Boolean = false): OkHttpClient {
        val client = getOKHttpClient(
            true,
            connectTimeout = connectTimeOut,
            writeTimeout = writeTimeOut,
            readTimeout = readTimeOut,
            isBroadcast = true,
            retryOnConnectionFailure = useRetry
        )
        // The logging interceptor comes after the header interceptor, so it sees the signed URL
        // and the added headers.
        return if (logLevel) {
            client.newBuilder().addInterceptor(CustomHttpLoggingInterceptor(::logApiDuration)).build()
        } else {
            client
        }
    }
}
