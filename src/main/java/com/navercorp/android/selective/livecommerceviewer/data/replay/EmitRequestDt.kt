/*
 * Forwards the live id, dtType, user agent, dt string and alarm flag unchanged to the sandbox
 * replay API's requestDt call, then emits one Unit.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.emitRequestDt(
    liveId: Long,
    dtType: Int,
    userAgent: String,
    dt: String,
    isAlarm: Boolean
) {
    val replayApi = ShoppingLiveViewerSandBoxRetrofit.replayApi
    replayApi.requestDt(
        liveId,
        dtType,
        userAgent,
        dt,
        isAlarm
    )
    // Any response from requestDt is dropped, so the emission signals only completion.
    emit(Unit)
}
