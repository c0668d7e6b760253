/*
 * Fetches card benefit data for one live id from the sandbox replay API and emits the response
 * unchanged as the flow's single value.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCardBenefitResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShoppingLiveViewerCardBenefitResult>.emitRequestCardBenefit(
    liveId: Long
) {
    val replayApi = ShoppingLiveViewerSandBoxRetrofit.replayApi
    // If the request throws, nothing is emitted and the exception reaches the collector.
    emit(
        replayApi.requestCardBenefit(liveId)
    )
}
