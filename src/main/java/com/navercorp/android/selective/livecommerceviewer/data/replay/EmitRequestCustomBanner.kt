/*
 * Fetches the custom banner for one live id from the sandbox replay API and emits the response
 * directly as the flow's only value.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerCustomBannerResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShoppingLiveViewerCustomBannerResult>.emitRequestCustomBanner(
    liveId: Long
) {
    val replayApi = ShoppingLiveViewerSandBoxRetrofit.replayApi
    // Errors from the request propagate to the collector without an emission.
    emit(replayApi.requestCustomBanner(liveId))
}
