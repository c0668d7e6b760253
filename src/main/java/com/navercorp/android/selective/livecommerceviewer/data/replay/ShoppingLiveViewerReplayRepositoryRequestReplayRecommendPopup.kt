/*
 * Requests the replay recommend popup list as a cold Flow that emits once. The request is bounded
 * by a caller-given timeout, so a slow response ends the flow with an error instead of a value.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupListResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withTimeout

internal fun ShoppingLiveViewerReplayRepository.requestReplayRecommendPopup(timeout: Long, liveId: Long, nextKey: String?): Flow<ShoppingLiveViewerRecommendPopupListResult> = flow {
    val result : ShoppingLiveViewerRecommendPopupListResult =
        withTimeout(timeout) {
            ShoppingLiveViewerSandBoxRetrofit.replayApi.requestReplayRecommendPopup(
                liveId = liveId,
                nextKey = nextKey
            )
        }
    emit(result)
}
