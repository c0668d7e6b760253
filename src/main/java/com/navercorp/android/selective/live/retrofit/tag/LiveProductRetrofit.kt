/*
 * Builds the Retrofit client for the live API base URL, using Gson conversion and an OkHttp client
 * that retries on connection failure. It exposes the product and smart store endpoints through
 * that client.
 */
package com.navercorp.android.selective.live.retrofit.tag

import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.retrofit.BaseRetrofit
import com.navercorp.android.selective.live.retrofit.OkHttpClientFactory
import com.navercorp.android.selective.live.retrofit.tag.api.LiveProductApi
import com.navercorp.android.selective.live.retrofit.tag.api.SmartStoreApi

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object LiveProductRetrofit : BaseRetrofit() {
    override fun createRetrofit(): Retrofit {
        return createRetrofit(
            Url.LIVE_API,
            OkHttpClientFactory.getOKHttpClient(true, retryOnConnectionFailure = true),
            GsonConverterFactory.create()
        )
    }

    /**
     * Each read calls create on getRetrofit's result, so every access returns a fresh proxy.
     */
    val productApi: LiveProductApi
        get() = getRetrofit().create(LiveProductApi::class.java)

    val smartStoreApi: SmartStoreApi
        get() = getRetrofit().create(SmartStoreApi::class.java)
}
