/*
 * Fetches the coupon list for one live from the sandbox live API and emits that result to the
 * collector as it is.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.coupon.ShoppingLiveViewerCouponListResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShoppingLiveViewerCouponListResult>.emitCoupons(
    liveId: Long
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
    emit(api.requestCoupons(liveId))
}
