/*
 * Singleton holding the Retrofit setup for the viewer's internal API. createRetrofit sets the base
 * URL, an OkHttp client with the default routing key, and Gson conversion. getApi builds the
 * ShoppingLiveViewerApi proxy from whatever getRetrofit returns.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api

import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.BaseRetrofit
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.ShoppingLiveOkHttpClientFactory
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.ShoppingLiveViewerRoutingKeyType
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ShoppingLiveViewerRetrofit: BaseRetrofit() {

    /**
     * The base URL is read from ShoppingLiveViewerUrl each time this runs. The client factory gets
     * a true flag, a fixed URL string and the DEFAULT routing key type.
     */
    override fun createRetrofit(): Retrofit {
        return BaseRetrofit.buildRetrofit(
            baseUrl = ShoppingLiveViewerUrl.instance.getApisInternalUrl(),
            client = ShoppingLiveOkHttpClientFactory.createClient(
                true,
                "https://viewer.example/android",
                ShoppingLiveViewerRoutingKeyType.DEFAULT
            ),
            factory = GsonConverterFactory.create()
        )
    }

    /**
     * super.clearRetrofit() runs before createRetrofit(), and the Retrofit returned here is not kept.
     */
    override fun clearRetrofit() {
        super.clearRetrofit()
        createRetrofit()
    }

    /**
     * Retrofit.create runs on every call, so each caller gets a new proxy.
     */
    fun getApi(): ShoppingLiveViewerApi = getRetrofit().create(ShoppingLiveViewerApi::class.java)
}
