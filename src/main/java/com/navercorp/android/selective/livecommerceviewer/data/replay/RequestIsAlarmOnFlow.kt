/*
 * Emits, once, the ShoppingLiveViewerSubscribeResult that replayApi.requestIsSubscribe returns for
 * the given replay id.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerSubscribeResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * 구독 여부를 요청하다.
 */
internal suspend fun FlowCollector<ShoppingLiveViewerSubscribeResult>.emitIsAlarmOn(replayId: Long) {
    val api = ShoppingLiveViewerSandBoxRetrofit.replayApi

    // The request finishes before emit runs, so an exception from it ends the flow without a
    // value.
    emit(api.requestIsSubscribe(replayId))
}
