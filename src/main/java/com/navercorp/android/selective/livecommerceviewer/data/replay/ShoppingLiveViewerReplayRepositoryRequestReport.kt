/*
 * Sends a report for a replay video with a request body built by the caller. It is wrapped in a
 * cold Flow that emits Unit once the call returns.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.RequestBody

internal fun ShoppingLiveViewerReplayRepository.requestReport(videoId: Long, requestBody: RequestBody): Flow<Unit> = flow {
    val replayApi = ShoppingLiveViewerSandBoxRetrofit.replayApi
    replayApi.requestReport(videoId, requestBody)
        // Unit is emitted only if the call does not throw, so the collector sees either one Unit
        // or an error.
        emit(Unit)
}
