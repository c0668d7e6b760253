/*
 * Holds one shared Retrofit setup for the sandbox APIs and hands out typed service interfaces from
 * it. createRetrofit builds it from the internal APIs base URL, an OkHttp client tagged with the
 * SANDBOX routing key, and Gson for JSON. clearRetrofit builds it again after the base class has
 * cleared it. Each service property is a getter that asks getRetrofit for the instance and calls
 * create on every access, so no service is cached here.
 */
package com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox

import com.navercorp.android.selective.livecommerceviewer.data.card.ShoppingLiveViewerCardLiveApi
import com.navercorp.android.selective.livecommerceviewer.data.card.ShoppingLiveViewerCardReplayApi
import com.navercorp.android.selective.livecommerceviewer.data.card.ShoppingLiveViewerCardShortClipApi
import com.navercorp.android.selective.livecommerceviewer.data.common.api.channel.ShoppingLiveViewerChannelApi
import com.navercorp.android.selective.livecommerceviewer.data.common.api.contents.ShoppingLiveViewerContentsApi
import com.navercorp.android.selective.livecommerceviewer.data.common.api.pager.ShoppingLiveViewerPagerApi
import com.navercorp.android.selective.livecommerceviewer.data.common.api.search.ShoppingLiveViewerSearchApi
import com.navercorp.android.selective.livecommerceviewer.data.common.api.solution.ShoppingLiveViewerSolutionSandBoxApi
import com.navercorp.android.selective.livecommerceviewer.data.live.ShoppingLiveViewerLiveApi
import com.navercorp.android.selective.livecommerceviewer.data.replay.ShoppingLiveViewerReplayApi
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.ShoppingLiveViewerShortClipApi
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.BaseRetrofit
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.ShoppingLiveOkHttpClientFactory
import com.navercorp.android.selective.livecommerceviewer.tools.retrofit.ShoppingLiveViewerRoutingKeyType
import com.navercorp.android.selective.livecommerceviewer.tools.url.ShoppingLiveViewerUrl
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ShoppingLiveViewerSandBoxRetrofit : BaseRetrofit() {
    override fun createRetrofit(): Retrofit {
        // The base URL is read from ShoppingLiveViewerUrl each time this runs, so a change to it
        // takes effect only when the Retrofit is built again.
        return buildRetrofit(
            ShoppingLiveViewerUrl.instance.getApisInternalUrl(),
            ShoppingLiveOkHttpClientFactory.createOkHttpClient(
                true,
                "https://viewer.example/android",
                ShoppingLiveViewerRoutingKeyType.SANDBOX
            ),
            GsonConverterFactory.create()
        )
    }

    /**
     * The base class clears first and createRetrofit runs after it, so the rebuild reads the
     * current base URL and does not happen before the clear.
     */
    override fun clearRetrofit() {
        super.clearRetrofit()
        createRetrofit()
    }

    /**
     * Retrofit.create makes a new proxy on every call, so two reads of this property give two
     * different objects.
     */
    val sandBoxApi: ShoppingLiveViewerSandBoxApi
        get() = getRetrofit().create(ShoppingLiveViewerSandBoxApi::class.java)

    // Card
    val cardLiveApi: ShoppingLiveViewerCardLiveApi
        get() = getRetrofit().create(ShoppingLiveViewerCardLiveApi::class.java)
    /**
     * The card getters differ only in the interface they pass to create, and each one calls
     * getRetrofit when it is read.
     */
    val cardReplayApi: ShoppingLiveViewerCardReplayApi
        get() = getRetrofit().create(ShoppingLiveViewerCardReplayApi::class.java)
    val cardShortClipApi: ShoppingLiveViewerCardShortClipApi
        get() = getRetrofit().create(ShoppingLiveViewerCardShortClipApi::class.java)

    val channelApi: ShoppingLiveViewerChannelApi
        get() = getRetrofit().create(ShoppingLiveViewerChannelApi::class.java)

    val contentsApi: ShoppingLiveViewerContentsApi
        get() = getRetrofit().create(ShoppingLiveViewerContentsApi::class.java)

    // Live
    val liveApi: ShoppingLiveViewerLiveApi
        get() = getRetrofit().create(ShoppingLiveViewerLiveApi::class.java)

    val solutionSandBoxApi: ShoppingLiveViewerSolutionSandBoxApi
        get() = getRetrofit().create(ShoppingLiveViewerSolutionSandBoxApi::class.java)

    /**
     * ShoppingLiveViewerPagerRepository reads this inside its flow builder, so the lookup happens
     * when that flow is collected.
     */
    val pagerApi: ShoppingLiveViewerPagerApi
        get() = getRetrofit().create(ShoppingLiveViewerPagerApi::class.java)

    val replayApi: ShoppingLiveViewerReplayApi
        get() = getRetrofit().create(ShoppingLiveViewerReplayApi::class.java)

    val searchApi: ShoppingLiveViewerSearchApi
        get() = getRetrofit().create(ShoppingLiveViewerSearchApi::class.java)

    /**
     * Like the getters above, this resolves through getRetrofit on each read, not when the object
     * is initialized.
     */
    val shortClipApi: ShoppingLiveViewerShortClipApi
        get() = getRetrofit().create(ShoppingLiveViewerShortClipApi::class.java)

}
