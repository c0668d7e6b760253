/*
 * Emits, once, the FAQ list result that replayApi.requestFaqList returns for a replay id.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerFaqListResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShoppingLiveViewerFaqListResult>.emitFaqList(replayId: Long) {
    val api = ShoppingLiveViewerSandBoxRetrofit.replayApi

    val result = api.requestFaqList(replayId)

    // Emit runs only after the request returns, so a failed request emits nothing.
    emit(result)
}
