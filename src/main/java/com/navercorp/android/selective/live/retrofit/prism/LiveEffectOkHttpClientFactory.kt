/*
 * Builds OkHttp clients for the live-effect service, each with one interceptor that rebuilds every
 * outgoing request before sending it. When HMAC is on, the interceptor first swaps the request URL
 * for its encrypted form. It then appends fixed OS, device, app and service headers plus either a
 * Referer or an Accept-Language header. Timeouts are given in seconds, and each call returns a new
 * client.
 */
package com.navercorp.android.selective.live.retrofit.prism

import android.content.Context
import android.net.ConnectivityManager

import security.hmac.HmacUrlEncryptor

import com.navercorp.android.selective.common.BuildFlavor
import com.navercorp.android.selective.common.retrofit.util.CustomHttpLoggingInterceptor
import com.navercorp.android.selective.common.tools.LocaleCompat
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.utils.getCurrentNetworkCountry
import com.navercorp.android.selective.live.config.LiveSdkManager
import com.navercorp.android.selective.live.tools.LiveLogger
import com.navercorp.android.selective.live.tools.LiveUserAgentFinder

import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

import org.apache.commons.lang3.StringUtils

object LiveEffectOkHttpClientFactory {
    const val CONNECT_TIMEOUT = 10L
    const val WRITE_TIMEOUT = 10L
    const val READ_TIMEOUT = 10L

    /**
     * referer chooses between the Referer and Accept-Language headers; all three timeouts default
     * to 10 seconds.
     */
    fun getOKHttpClient(
        isHmac: Boolean,
        referer: String? = null,
        connectTimeout: Long = CONNECT_TIMEOUT,
        writeTimeout: Long = WRITE_TIMEOUT,
        readTimeout: Long = READ_TIMEOUT
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(connectTimeout, TimeUnit.SECONDS)
            .writeTimeout(writeTimeout, TimeUnit.SECONDS)
            .readTimeout(readTimeout, TimeUnit.SECONDS)
            .addInterceptor { chain ->
                val newRequest = chain.request()
                // The builder starts from the original request, so its URL, headers and body carry
                // over and only the steps below change them.
                val newBuilder = newRequest.newBuilder()
                    .method(newRequest.method, newRequest.body)
                // The URL swap runs before the headers are added, and a failed swap keeps the
                // original URL.
                if (isHmac) {
                    addHmacUrl(newBuilder, newRequest.url)
                }
                addHeader(newBuilder, referer = referer)
                return@addInterceptor chain.proceed(newBuilder.build())
            }

        return builder.build()
    }

    private fun addHeader(
        builder: Request.Builder,
        referer: String?,
    ) {
        // addHeader appends rather than replaces, so a same-named header set by the call site
        // stays alongside these.
        builder.addHeader("User-Agent", LiveUserAgentFinder.getUserAgent())
        // isEmpty is true for both null and "", so either sends Accept-Language with the locale's
        // language code, e.g. "ko", and no Referer. Any other value sends Referer and no
        // Accept-Language.
        if (StringUtils.isEmpty(referer)) {
            val language = LocaleCompat.getLocale(LiveSdkManager.context).language
            builder.addHeader("Accept-Language", language)
        } else {
            builder.addHeader("Referer", referer!!)
        }
        builder.addHeader("X-prism-os", LiveUserAgentFinder.getOsInfo())
        builder.addHeader("X-prism-device", LiveUserAgentFinder.getDeviceInfo())
        builder.addHeader("X-prism-appversion", "5.3.0")
        builder.addHeader("X-prism-service", "selective")
    }

    /**
     * The encrypted string must parse as an HTTP URL to be used. If it does not parse, or
     * encryption throws, the request keeps its plain URL, and only the exception is logged at
     * debug level.
     */
    private fun addHmacUrl(builder: Request.Builder, url: HttpUrl) {
        try {
            val encryptedUrl = HmacUrlEncryptor.encryptUrlWithPhase(
                url.toString(),
                BuildFlavor.REAL
            )
            encryptedUrl.toHttpUrlOrNull()?.let { builder.url(it) }
        } catch (e: Exception) {
            Logger.d("OkHttpClientFactory", "exception getEncryptUrl(): %s", e.message ?: "")
        }
    }

    private fun getCarrier(): String? {
        var carrier = getCurrentNetworkCountry(LiveSdkManager.context)
        val connectivityMgr =
            LiveSdkManager.context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        if (connectivityMgr != null) {
            val wifiInfo = connectivityMgr.activeNetworkInfo
            if (wifiInfo != null && wifiInfo.isConnected && wifiInfo.type == ConnectivityManager.TYPE_WIFI) {
                if (StringUtils.isEmpty(carrier)) {
                    carrier = "wifi"
                } else {
                    carrier += "_wifi"
                }
            }
        }
        return carrier
    }

    private fun logApiDuration(api: String?, duration: Long) {
        // NOTE: 네트워크 수행시간 로그를 NELO로 전송
        LiveLogger.iWithNelo(
            CustomHttpLoggingInterceptor::class.java.simpleName,
            "[API] api=${api}, duration=${duration}"
        )
    }

}
