/*
 * Requests the share URL for a live from the sandbox live API and emits the returned result into
 * the calling flow.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.live.model.ShoppingLiveViewerShareUrlResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<ShoppingLiveViewerShareUrlResult>.requestShareUrlEmit(
    liveId: Long
) {
    // The API is read on every call, so the body uses whatever instance the sandbox holder exposes
    // at that moment.
    val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
    emit(api.requestShareUrl(liveId))
}
