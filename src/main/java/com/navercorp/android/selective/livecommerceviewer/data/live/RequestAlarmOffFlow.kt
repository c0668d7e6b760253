/*
 * Sends an alarm-off request for a live through the shared sandbox live API, then emits Unit so
 * the collector knows the request finished.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.emitAlarmOff(
    liveId: Long,
    fromId: Long?,
    toId: Long?
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
    api.requestSubscribeOff(liveId, fromId, toId)
    emit(Unit)
}
