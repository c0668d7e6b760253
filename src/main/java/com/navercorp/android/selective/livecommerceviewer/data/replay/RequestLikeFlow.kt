/*
 * Sends a like request for a replay id with a caller-built RequestBody through replayApi, then
 * emits the returned like result once.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.like.ShoppingLiveViewerLikeResult
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.RequestBody

/**
 * 좋아요를 요청하다.
 */
internal suspend fun FlowCollector<ShoppingLiveViewerLikeResult>.emitLike(
    replayId: Long,
    body: RequestBody,
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.replayApi

    // The body content comes entirely from the caller.
    emit(api.requestLike(replayId, body))
}
