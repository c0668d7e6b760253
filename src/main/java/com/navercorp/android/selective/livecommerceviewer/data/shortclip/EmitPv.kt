/*
 * Sends a page-view request and emits Unit as a completion signal.
 */
package com.navercorp.android.selective.livecommerceviewer.data.shortclip

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.RequestBody

internal suspend inline fun FlowCollector<Unit>.emitPv(body: RequestBody) {
    // The response is discarded; only its completion matters.
    ShoppingLiveViewerSandBoxRetrofit.shortClipApi.requestPv(body)
    // Reached only if the request returned without throwing.
    emit(Unit)
}
