/*
 * Reports chat content for a live id by sending the given body through the sandbox replay API,
 * then emits one Unit.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.RequestBody

internal suspend fun FlowCollector<Unit>.emitRequestChatReport(
    liveId: Long,
    body: RequestBody
) {
    val replayApi = ShoppingLiveViewerSandBoxRetrofit.replayApi
    replayApi.requestChatReport(
        liveId,
        body
    )
    // Emitted only after the report request returns normally.
    emit(Unit)
}
