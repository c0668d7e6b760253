/*
 * Sends a chat report for a live through the sandbox live API, passing the caller's request body,
 * then emits Unit to signal completion.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.RequestBody

internal suspend fun FlowCollector<Unit>.emitChatReport(
    liveId: Long,
    userInfo: RequestBody
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
    api.requestChatReport(liveId, userInfo)
    emit(Unit)
}
