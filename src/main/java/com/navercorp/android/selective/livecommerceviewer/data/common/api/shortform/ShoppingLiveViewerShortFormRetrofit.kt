/*
 * Singleton that builds the Retrofit instance for the short-form API on top of BaseRetrofit and
 * hands out ShoppingLiveViewerShortFormApi proxies from it. Repositories call createApi() per
 * request, so each request uses whatever Retrofit getRetrofit() returns at that moment.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.shortform

import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.BaseRetrofit
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.ShoppingLiveOkHttpClientFactory
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.ShoppingLiveViewerRoutingKeyType
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object ShoppingLiveViewerShortFormRetrofit : BaseRetrofit() {

    /**
     * Targets the internal APIs base URL and parses responses with Gson. The OkHttp client is
     * built with access-token checking, the internal routing key and logging turned on.
     */
    override fun createRetrofit(): Retrofit =
        buildRetrofit(
            baseUrl = ShoppingLiveViewerUrl.instance.getApisInternalUrl(),
            client = ShoppingLiveOkHttpClientFactory.createOkHttpClient(
                isAccessTokenCheck = true,
                base = "https://viewer.example/android",
                routingKeyType = ShoppingLiveViewerRoutingKeyType.INTERNAL,
                isLogOn = true,
            ),
            factory = GsonConverterFactory.create()
        )

    override fun clearRetrofit() {
        super.clearRetrofit()
        createRetrofit()
    }

    /**
     * Short Form API 인터페이스 반환
     * @return Retrofit API 인터페이스 [ShoppingLiveViewerShortFormApi] 인스턴스
     */
    fun createApi(): ShoppingLiveViewerShortFormApi =
        getRetrofit().create(ShoppingLiveViewerShortFormApi::class.java)

}
