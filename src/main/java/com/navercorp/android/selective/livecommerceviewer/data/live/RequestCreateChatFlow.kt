/*
 * Creates a chat of the given type for a live through the sandbox live API and emits the chat
 * result that comes back.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatResult
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.RequestBody

internal suspend fun FlowCollector<ShoppingLiveViewerLiveChatResult>.emitCreateChat(
    liveId: Long,
    chatType: String,
    userInfo: RequestBody
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
    // Emission waits for this call, so if it throws, the collector gets no result.
    val result = api.requestCreateChat(
        liveId,
        chatType,
        userInfo
    )
    emit(result)
}
