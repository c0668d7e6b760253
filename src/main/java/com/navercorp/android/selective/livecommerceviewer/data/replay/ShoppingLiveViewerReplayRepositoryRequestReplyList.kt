/*
 * Fetches replies for a replay video as a cold Flow that emits one result for each collection.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplyListResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun ShoppingLiveViewerReplayRepository.requestReplyList(videoId: Long): Flow<ShoppingLiveViewerReplyListResult> = flow {
    // This always sends next as null and size as 20, whatever the caller needs, so this function
    // cannot ask for a later page.
    val result : ShoppingLiveViewerReplyListResult = ShoppingLiveViewerSandBoxRetrofit.replayApi.requestReplyList(
        liveId = videoId,
        next = null,
        size = 20
    )
    emit(result)
}
