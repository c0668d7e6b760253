/*
 * Supplies a Retrofit instance for the live API whose client signs requests, adds broadcast
 * headers and allows 60 seconds each to connect, read and write. It serves LiveProductApi.
 */
package com.navercorp.android.selective.live.retrofit

import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.retrofit.BaseRetrofit
import com.navercorp.android.selective.live.retrofit.tag.api.LiveProductApi

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object TimeOut60Retrofit : BaseRetrofit() {

    /**
     * No logging interceptor is attached, unlike the overload called with logLevel true.
     */
    override fun createRetrofit(): Retrofit = BaseRetrofit.createRetrofit(
        Url.LIVE_API,
        OkHttpClientFactory.getOKHttpClient(
            true,
            connectTimeout = 60,
            writeTimeout = 60,
            readTimeout = 60,
            isBroadcast = true),
        GsonConverterFactory.create()
    )

    fun getShoppingProductApi(): LiveProductApi = getRetrofit().create(LiveProductApi::class.java)
}
