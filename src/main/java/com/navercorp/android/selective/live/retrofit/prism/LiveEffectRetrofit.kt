/*
 * Supplies the live-effect Retrofit, built on its base URL with the HMAC-enabled client and a Gson
 * converter.
 */
package com.navercorp.android.selective.live.retrofit.prism

import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.retrofit.BaseRetrofit
import com.navercorp.android.selective.live.retrofit.prism.api.LiveEffectApi

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object LiveEffectRetrofit: BaseRetrofit() {
    override fun createRetrofit(): Retrofit {
        val url = Url.LIVE_EFFECT
        val okHttpClient = LiveEffectOkHttpClientFactory.getOKHttpClient(true)
        return createRetrofit(url, okHttpClient, GsonConverterFactory.create())
    }

    /**
     * Retrofit.create returns a new proxy on each call, so each read of this property gives a
     * fresh LiveEffectApi.
     */
    val liveResourceApi: LiveEffectApi
        get() = getRetrofit().create(LiveEffectApi::class.java)

    override fun resetRetrofit() {
        super.resetRetrofit()
        createRetrofit()
    }
}
