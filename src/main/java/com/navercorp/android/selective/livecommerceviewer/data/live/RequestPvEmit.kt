/*
 * Sends a page-view request for a live through the sandbox live API, then emits Unit so the
 * calling flow can signal that the request finished.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<Unit>.requestPvEmit(
    liveId: Long,
    requestId: String,
    isMember: Boolean,
    referrer: String,
    pageLocation: String,
    referrerPageId: String,
    isMobileWeb: Boolean
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
    api.requestPv(
        liveId,
        requestId,
        isMember,
        referrer,
        pageLocation,
        referrerPageId,
        isMobileWeb
    )
    // Reached only after requestPv returns; its result is dropped, and an exception from it skips
    // this emit.
    emit(Unit)
}
