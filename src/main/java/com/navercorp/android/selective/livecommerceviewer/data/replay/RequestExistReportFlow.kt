/*
 * Emits, once, the Boolean that replayApi.requestExistReport returns for the given replay id.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Boolean>.emitExistReport(replayId: Long) {
    val api = ShoppingLiveViewerSandBoxRetrofit.replayApi

    // A throw here skips the emit and reaches the flow's collector.
    val result = api.requestExistReport(replayId)

    emit(result)
}
