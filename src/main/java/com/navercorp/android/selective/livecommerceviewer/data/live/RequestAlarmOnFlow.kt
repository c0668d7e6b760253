/*
 * Sends an alarm-on request through the shared sandbox live API, passing the six arguments in the
 * order received, and emits Unit once the call returns.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.RequestBody

internal suspend fun FlowCollector<Unit>.emitAlarmOn(
    liveId: Long,
    fromId: Long?,
    toId: Long?,
    plcmId: Boolean,
    authYn: Boolean,
    userInfo: RequestBody
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
    api.requestSubscribeOn(
        liveId,
        fromId,
        toId,
        plcmId,
        authYn,
        userInfo
    )
    // Reached only when the request returns without throwing, so an error means nothing is
    // emitted.
    emit(Unit)
}
