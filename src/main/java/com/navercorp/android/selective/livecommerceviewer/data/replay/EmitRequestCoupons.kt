/*
 * Loads the coupon list for one live id from the sandbox replay API and emits that result as a
 * single flow value.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShoppingLiveViewerCouponListResult>.emitRequestCoupons(
    liveId: Long
) {
    val replayApi = ShoppingLiveViewerSandBoxRetrofit.replayApi
    // The request completes before emit runs, and an error skips the emission.
    emit(replayApi.requestCoupons(liveId))
}
