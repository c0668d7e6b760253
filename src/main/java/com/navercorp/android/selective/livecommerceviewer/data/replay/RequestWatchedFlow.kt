/*
 * Reports a video as watched through the replay API, then emits Unit to signal that the call
 * returned.
 */
package com.navercorp.android.selective.livecommerceviewer.data.replay

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Unit>.emitWatched(videoId: Long) {
    // The return value is not used.
    ShoppingLiveViewerSandBoxRetrofit.replayApi.requestWatched(videoId)
    emit(Unit)
}
