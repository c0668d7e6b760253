/*
 * Emits, once, the live info result that replayApi.requestLiveInfo returns for a replay id and an
 * authorization string.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * 방송 정보를 요청하다.
 */
internal suspend fun FlowCollector<ShoppingLiveViewerLiveInfoResult>.emitLiveInfo(
    replayId: Long,
    authorization: String,
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.replayApi
    // The authorization value goes to the API as given, with no check or formatting here.
    val result = api.requestLiveInfo(replayId, authorization)
    emit(result)
}
