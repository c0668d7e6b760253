/*
 * Fetches one page of replay products as a cold Flow that emits a single value. Collecting it runs
 * the request and emits the parsed result, and every further collection repeats the request.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.product.ShoppingLiveViewerReplayProductResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun ShoppingLiveViewerReplayRepository.requestReplayProducts(
    videoId: Long,
    includeEnded : Boolean,
    lastId : Long,
    resolution: String?
): Flow<ShoppingLiveViewerReplayProductResult> = flow {
    val replayApi = ShoppingLiveViewerSandBoxRetrofit.replayApi
    val result: ShoppingLiveViewerReplayProductResult =
        replayApi.requestReplayProducts(
            liveId = videoId,
            includeBefore = includeEnded,
            next = lastId,
            tr = resolution,
        )
    emit(result)
}
