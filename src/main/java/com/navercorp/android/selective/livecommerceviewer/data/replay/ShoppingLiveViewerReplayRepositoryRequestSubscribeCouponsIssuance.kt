/*
 * Requests subscribe-coupon issuance for a replay video inside a cold Flow. Collecting it makes
 * the call and emits Unit once the call returns without throwing.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun ShoppingLiveViewerReplayRepository.requestSubscribeCouponsIssuance(videoId: Long): Flow<Unit> = flow {
    val replayApi = ShoppingLiveViewerSandBoxRetrofit.replayApi
    // Collecting the flow again sends this request again.
    replayApi.requestSubscribeCouponsIssuance(videoId)
    emit(Unit)
}
