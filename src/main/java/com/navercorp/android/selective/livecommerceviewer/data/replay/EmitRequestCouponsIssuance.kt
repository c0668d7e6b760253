/*
 * Asks the sandbox replay API to issue the given coupons for a live id, then emits one Unit when
 * the call returns.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.emitRequestCouponsIssuance(
    liveId: Long,
    couponIds: List<Long>
) {
    val replayApi = ShoppingLiveViewerSandBoxRetrofit.replayApi
    replayApi.requestCouponsIssuance(
        liveId,
        couponIds.map { it.toString() }
    )
    emit(Unit)
}
