/*
 * Fetches the group live info for one group and live pair from the shared sandbox live API and
 * hands the response to the calling collector.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerGroupLiveInfoResult
import kotlinx.coroutines.flow.FlowCollector

internal class RequestGroupLiveInfoCollector(
    private val groupId: Long,
    private val liveNo: Long,
) : suspend (FlowCollector<ShoppingLiveViewerGroupLiveInfoResult>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<ShoppingLiveViewerGroupLiveInfoResult>) {
        val liveApi = ShoppingLiveViewerSandBoxRetrofit.liveApi
        // If this request throws, emit is skipped and the exception reaches the caller of invoke.
        val liveInfoResult = liveApi.requestGroupLiveInfo(groupId, liveNo)
        collector.emit(liveInfoResult)
    }
}
