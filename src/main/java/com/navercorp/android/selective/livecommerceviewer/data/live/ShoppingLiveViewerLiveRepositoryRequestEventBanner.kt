/*
 * Fetches the event banner list for a live from liveApi and exposes it as a cold Flow that emits
 * one result per collection.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveEventBannerListResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun shoppingLiveViewerLiveRepositoryRequestEventBanner(
    liveId: Long
): Flow<ShoppingLiveEventBannerListResult> {

    return flow {
        val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
        val result = api.requestEventBanner(
            liveId = liveId
        )

        // Nothing is emitted if requestEventBanner throws, because the exception goes to the
        // collector.
        emit(result)
    }
}
