/*
 * Wraps one replay notice-list request in a cold Flow: nothing is sent until the flow is
 * collected, and each collection sends a new request and emits its single result.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayNoticeListResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun ShoppingLiveViewerReplayRepository.requestReplayNoticeList(
    videoId: Long,
    includeEnded: Boolean,
    lastId: Long
): Flow<ShoppingLiveViewerReplayNoticeListResult> = flow {
    val replayApi = ShoppingLiveViewerSandBoxRetrofit.replayApi
    // Any exception from this call ends the flow before emit and reaches the collector, so no
    // result is emitted.
    val result: ShoppingLiveViewerReplayNoticeListResult =
        replayApi.requestReplayNoticeList(
            liveId = videoId,
            includeBefore = includeEnded,
            next = lastId
        )
    emit(result)
}
