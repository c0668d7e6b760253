/*
 * Asks the sandbox live API to issue the listed coupons for a live, then emits Unit once the
 * request returns.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.emitCouponsIssuance(
    liveId: Long,
    couponNoHashListString: List<String>
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
    api.requestCouponsIssuance(liveId, couponNoHashListString)
    emit(Unit)
}
