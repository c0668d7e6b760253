/*
 * Asks the sandbox live API whether subscription is on for one live number and emits that result,
 * so an instance can stand wherever a suspend function over a flow collector is expected.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSubscribeResult
import kotlinx.coroutines.flow.FlowCollector

class RequestIsAlarmOnCollector(
    private val liveNo: Long,
) : suspend (FlowCollector<ShoppingLiveViewerSubscribeResult>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<ShoppingLiveViewerSubscribeResult>) {
        val liveApi = ShoppingLiveViewerSandBoxRetrofit.liveApi
        val isSubscribe = liveApi.requestIsSubscribe(liveNo)
        collector.emit(isSubscribe)
    }
}
