/*
 * Fetches the promotions for a live through the sandbox live API and emits that single result into
 * the calling flow.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLivePromotionsResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<ShoppingLivePromotionsResult>.requestPromotionsEmit(
    liveId: Long
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
    // The request suspends first; if it throws, nothing is emitted and the exception reaches the
    // flow's collector.
    emit(api.requestPromotions(liveId))
}
