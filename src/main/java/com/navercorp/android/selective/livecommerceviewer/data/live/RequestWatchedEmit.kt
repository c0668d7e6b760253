/*
 * Reports through the sandbox live API that a live was watched, and emits Unit after the request
 * returns.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<Unit>.requestWatchedEmit(
    liveId: Long
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
    api.requestWatched(liveId)
    // Not reached if requestWatched throws.
    emit(Unit)
}
