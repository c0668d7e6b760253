/*
 * Requests extra live data for one live number, spreading the fields of a parameter object across
 * the API call's positional arguments, and emits the single response to the collector.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import kotlinx.coroutines.flow.FlowCollector

class RequestLiveExtrasCollector(
    private val liveNo: Long,
    private val params: ShoppingLiveExtraRequestParams,
) : suspend (FlowCollector<ShoppingLiveExtraResult>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<ShoppingLiveExtraResult>) {
        val liveApi = ShoppingLiveViewerSandBoxRetrofit.liveApi
        // Arguments are positional, so their order must match the parameter order of
        // requestLiveExtras; changing the order here or in that method without the other would
        // send values to the wrong parameters.
        val liveExtras = liveApi.requestLiveExtras(
            liveNo,
            params.statUniqueId,
            params.extraAuthority,
            params.extraCount,
            params.hasBridge,
            params.recentNotice,
            params.rewardConfig,
            params.shareRebatePolicy,
            params.benefits,
            params.replyCommentCount,
            params.polling,
            params.tr
        )
        collector.emit(liveExtras)
    }
}
