/*
 * Fetches playback data for a video id from the sandbox live API and emits it as the flow's value.
 */
package com.navercorp.android.selective.livecommerceviewer.data.live

import com.navercorp.android.selective.livecommerceviewer.data.common.api.sandbox.ShoppingLiveViewerSandBoxRetrofit
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import kotlinx.coroutines.flow.FlowCollector

/**
 * Being inline, this body is copied into each calling flow block, where it suspends on the request
 * before emitting.
 */
internal suspend inline fun FlowCollector<ShoppingLiveVideoPlayBackResult>.requestVideoHlsUrlEmit(
    videoId: String
) {
    val api = ShoppingLiveViewerSandBoxRetrofit.liveApi
    emit(api.requestVideoHlsUrl(videoId))
}
