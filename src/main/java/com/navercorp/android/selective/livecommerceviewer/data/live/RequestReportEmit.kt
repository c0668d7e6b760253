/*
 * Posts a report body for a broadcast through the sandbox live API and emits Unit once the request
 * returns.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.RequestBody

internal suspend inline fun FlowCollector<Unit>.requestReportEmit(
    broadcastId: Long,
    reportData: RequestBody
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
    api.requestReport(broadcastId, reportData)
    // Skipped if requestReport throws.
    emit(Unit)
}
