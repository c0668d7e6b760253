/*
 * Supplies the cached Retrofit for Url.LIVE_API, built through the base class helper with Gson
 * conversion.
 */
package com.navercorp.android.selective.common.retrofit

import com.navercorp.android.selective.common.Url
import com.navercorp.android.selective.common.retrofit.util.OkHttpClientFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object CommonRetrofit : BaseRetrofit() {

    /**
     * Runs when getRetrofit finds no cached instance, and again after resetRetrofit.
     */
    override fun createRetrofit(): Retrofit {
        // The client comes from OkHttpClientFactory with true as its first argument.
        return createRetrofit(
            Url.LIVE_API,
            OkHttpClientFactory.getOKHttpClient(true),
            GsonConverterFactory.create()
        )
    }
}
