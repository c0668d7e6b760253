/*
 * Provides a DownloadApi backed by a cached Retrofit for the live API. Its client passes isHmac
 * false and 60 for the write, read and connect timeouts.
 */
package com.navercorp.android.selective.common.retrofit

import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.retrofit.api.DownloadApi
import com.navercorp.android.selective.common.retrofit.util.OkHttpClientFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object DownloadRetrofit : BaseRetrofit() {

    /**
     * Each read makes a new DownloadApi proxy, but the Retrofit behind it is built only on first
     * access.
     */
    val downloadApi: DownloadApi
        get() = getRetrofit().create(DownloadApi::class.java)

    override fun createRetrofit(): Retrofit {
        return createRetrofit(
            Url.LIVE_API,
            OkHttpClientFactory.getOKHttpClient(
                isHmac = false,
                writeTimeout = 60,
                readTimeout = 60,
                connectTimeout = 60
            ),
            GsonConverterFactory.create()
        )
    }
}
