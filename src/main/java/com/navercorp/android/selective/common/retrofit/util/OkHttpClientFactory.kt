/*
 * Builds OkHttpClient instances whose timeouts are given in seconds, 10 each by default. Each
 * client gets one application interceptor that rebuilds every outgoing request. When isHmac is
 * set, the interceptor first swaps the URL for the output of HmacUrlEncryptor. It then adds the
 * User-Agent header, the login cookie, either Referer or Accept-Language, and any extra headers.
 * getCarrier derives a network label from the CommonManager context and does not depend on the
 * client.
 */
package com.navercorp.android.selective.common.retrofit.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

import security.hmac.HmacUrlEncryptor

import com.navercorp.android.selective.common.configs.CommonManager
import com.navercorp.android.selective.common.tools.LocaleCompat
import com.navercorp.android.selective.common.tools.Logger
import com.navercorp.android.selective.common.tools.UserAgentFinder
import com.navercorp.android.selective.common.tools.utils.getCurrentNetworkCountry

import java.io.IOException
import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.apache.commons.lang3.StringUtils

object OkHttpClientFactory {
    const val CONNECT_TIMEOUT = 10L
    const val WRITE_TIMEOUT = 10L
    const val READ_TIMEOUT = 10L
    
    fun getOKHttpClient(
        isHmac: Boolean,
        referer: String? = null,
        connectTimeout: Long = CONNECT_TIMEOUT,
        writeTimeout: Long = WRITE_TIMEOUT,
        readTimeout: Long = READ_TIMEOUT,
        headers: List<Pair<String, String>>? = null
    ): OkHttpClient {
        return with(OkHttpClient.Builder()) {
            connectTimeout(connectTimeout, TimeUnit.SECONDS)
            writeTimeout(writeTimeout, TimeUnit.SECONDS)
            readTimeout(readTimeout, TimeUnit.SECONDS)
            addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request: Request = chain.request()
                    // The copy keeps the original method and body, so only the URL and headers
                    // change.
                    val builder: Request.Builder = request.newBuilder()
                        .method(request.method, request.body)
                    
                    if (isHmac) addHmacUrl(builder, request.url)
                    addHeader(builder, referer, headers)
                    
                    return chain.proceed(builder.build())
                }
            }).build()
        }
    }
    
    private fun addHmacUrl(builder: Request.Builder, url: HttpUrl) {
        try {
            // An encrypted string that OkHttp cannot parse as a URL, or an exception from the
            // encryptor, leaves the original URL on the builder. The exception is only logged at
            // debug level.
            val encryptedUrl = HmacUrlEncryptor.encryptUrl(url.toString()).toHttpUrlOrNull() ?: return
            builder.url(encryptedUrl)
        } catch (e: Exception) {
            Logger.d(
                "OkHttpClientFactory",
                "exception getEncryptUrl(): %s",
                e.message ?: ""
            )
        }
    }
    
    /**
     * addHeader appends values rather than replacing them, so a header the request already carries
     * can end up sent twice.
     */
    private fun addHeader(
        builder: Request.Builder,
        referer: String?,
        headers: List<Pair<String, String>>?,
    ) {
        builder.addHeader("User-Agent", UserAgentFinder.getUserAgent())
        
        //Add cookie
        with(CommonManager) {
            if (configs.loginCookie.isNotEmpty()) {
                builder.addHeader("Cookie", configs.loginCookie)
            }
            // StringUtils.isEmpty is true for both null and "". A referer therefore suppresses
            // Accept-Language, which otherwise comes from the language of the context's locale.
            // The !! on the next branch holds because this check has already ruled out null.
            if (StringUtils.isEmpty(referer)) {
                builder.addHeader("Accept-Language", "${LocaleCompat.getLocale(context).language}")
            } else {
                builder.addHeader("Referer", referer!!)
            }
            
            // Extra headers are added last and in list order, after the built-in ones.
            headers?.forEach { header ->
                builder.addHeader(header.first, header.second)
            }
        }
    }
    
    private fun getCarrier(): String {
        with(CommonManager) {
            var carrier = getCurrentNetworkCountry(context)
            val conn: ConnectivityManager? =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            val active: NetworkInfo? = conn?.activeNetworkInfo
            // A connected active Wi-Fi network turns an empty country into "wifi" and a country
            // such as "kr" into "kr_wifi". Otherwise the country value is returned unchanged.
            if (active != null && active.isConnected && active.type == ConnectivityManager.TYPE_WIFI) {
                carrier = if (StringUtils.isEmpty(carrier)) {
                    "wifi"
                } else {
                    "${carrier}_wifi"
                }
            }
            return carrier
        }
    }
}
