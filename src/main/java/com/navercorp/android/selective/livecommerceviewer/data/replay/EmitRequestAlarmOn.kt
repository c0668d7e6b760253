/*
 * Calls the sandbox replay API's subscribe request, passing every argument through in order, then
 * emits one Unit as a completion signal.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector
import okhttp3.RequestBody

internal suspend fun FlowCollector<Unit>.emitRequestAlarmOn(
    liveId: Long,
    startTime: Long?,
    endTime: Long?,
    alarmOn: Boolean,
    notify: Boolean,
    body: RequestBody?
) {
    val replayApi = ShoppingLiveViewerSandBoxRetrofit.replayApi
    replayApi.requestSubscribeOn(
        liveId,
        startTime,
        endTime,
        alarmOn,
        notify,
        body
    )
    // Reached only if the request did not throw; its response is discarded.
    emit(Unit)
}
