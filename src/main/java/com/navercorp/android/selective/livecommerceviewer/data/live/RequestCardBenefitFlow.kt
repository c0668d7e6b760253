/*
 * Fetches card benefit data for one live from the sandbox live API and emits the returned result
 * to the collector unchanged.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCardBenefitResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShoppingLiveViewerCardBenefitResult>.emitCardBenefit(
    liveId: Long
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
    // The request finishes before emit runs, so a thrown error ends the flow with no value.
    emit(api.requestCardBenefit(liveId))
}
