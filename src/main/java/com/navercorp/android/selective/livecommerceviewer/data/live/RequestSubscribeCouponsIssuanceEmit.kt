/*
 * Asks the sandbox live API to issue subscription coupons for a live, then emits Unit; the call's
 * own result is not passed on.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<Unit>.requestSubscribeCouponsIssuanceEmit(
    liveId: Long
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
    api.requestSubscribeCouponsIssuance(liveId)
    emit(Unit)
}
