/*
 * Emits, once, the lounge result that replayApi.requestLounge returns for a replay id and an
 * authorization string.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveLoungeResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * 라운지 정보를 요청하다.
 */
internal suspend fun FlowCollector<ShoppingLiveLoungeResult>.emitLounge(
    replayId: Long,
    authorization: String,
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.replayApi

    // Emit waits for the request, so a failed call emits nothing.
    emit(api.requestLounge(replayId, authorization))
}
