/*
 * Loads the chat list for a live number within a group from the sandbox live API and emits it once
 * to the collector that invokes this instance.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatListResult
import kotlinx.coroutines.flow.FlowCollector

class RequestLiveChatListCollector(
    private val liveNo: Long,
    private val groupId: Long,
) : suspend (FlowCollector<ShoppingLiveViewerLiveChatListResult>) -> Unit {

    /**
     * Each call to invoke makes its own request; nothing is stored in this instance between calls.
     */
    override suspend fun invoke(collector: FlowCollector<ShoppingLiveViewerLiveChatListResult>) {
        val liveApi = ShoppingLiveViewerSandBoxRetrofit.liveApi
        // The third parameter keeps its default value.
        val liveChatListResult = liveApi.requestLiveChatList(liveNo, groupId)
        collector.emit(liveChatListResult)
    }
}
