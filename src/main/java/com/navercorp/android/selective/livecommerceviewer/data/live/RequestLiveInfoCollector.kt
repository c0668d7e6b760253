/*
 * Fetches live info for one live number, passing a raw string parameter through unchanged, and
 * emits the response once into the collector that invokes this instance.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import kotlinx.coroutines.flow.FlowCollector

class RequestLiveInfoCollector(
    private val liveNo: Long,
    private val requestParam: String,
) : suspend (FlowCollector<ShoppingLiveViewerLiveInfoResult>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<ShoppingLiveViewerLiveInfoResult>) {
        val liveApi = ShoppingLiveViewerSandBoxRetrofit.liveApi
        // requestParam is forwarded as it is, with no validation or encoding here.
        val liveInfo = liveApi.requestLiveInfo(liveNo, requestParam)
        collector.emit(liveInfo)
    }
}
