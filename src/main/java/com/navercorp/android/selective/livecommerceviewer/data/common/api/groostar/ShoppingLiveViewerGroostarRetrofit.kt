/*
 * Supplies the Retrofit setup for the collector service. It combines the collector URL, an OkHttp
 * client from ShoppingLiveOkHttpClientFactory and a Gson converter through buildRetrofit. getApi
 * creates the API proxy from the instance that getRetrofit returns.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.groostar

import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.BaseRetrofit
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.ShoppingLiveOkHttpClientFactory
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.ShoppingLiveViewerRoutingKeyType
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object ShoppingLiveViewerGroostarRetrofit : BaseRetrofit() {

    override fun createRetrofit(): Retrofit {
        val url = ShoppingLiveViewerUrl.instance.getCollectorUrl()
        val okHttpClient = ShoppingLiveOkHttpClientFactory.build(
            true,
            "https://viewer.example/android",
            ShoppingLiveViewerRoutingKeyType.DEFAULT
        )
        val converterFactory = GsonConverterFactory.create()

        return buildRetrofit(url, okHttpClient, converterFactory)
    }

    /**
     * This runs the base clearing first and then calls createRetrofit.
     */
    override fun clearRetrofit() {
        super.clearRetrofit()
        createRetrofit()
    }

    /**
     * Creates a new ShoppingLiveViewerGroostarApi proxy on each call.
     */
    fun getApi(): ShoppingLiveViewerGroostarApi {
        return getRetrofit().create(ShoppingLiveViewerGroostarApi::class.java)
    }

}
