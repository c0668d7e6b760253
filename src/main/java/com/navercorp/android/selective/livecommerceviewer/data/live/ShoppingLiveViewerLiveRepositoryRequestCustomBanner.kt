/*
 * Turns one liveApi custom banner request for a live into a cold Flow that emits the response once
 * for each collection.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCustomBannerResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

fun shoppingLiveViewerLiveRepositoryRequestCustomBanner(
    liveId: Long,
): Flow<ShoppingLiveViewerCustomBannerResult> {

    return flow {
        // The API is read inside the builder, so this happens at collection time, not when the
        // function is called.
        val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
        val result = api.requestCustomBanner(
            broadcastId = liveId,
        )

        emit(result)
    }
}
