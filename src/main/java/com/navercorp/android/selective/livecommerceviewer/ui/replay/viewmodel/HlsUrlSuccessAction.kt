/*
 * Handles a successful hls-url response. It logs the request data, whether the returned playback
 * is null, and the model's current value, then gives the model the live info updated with that
 * playback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveVideoPlayBackResult
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class HlsUrlSuccessAction(
    private val requestData: String,
    private val model: ShoppingLiveViewerReplayViewModel,
    private val liveInfo: ShoppingLiveViewerLiveInfoResult
) : Function1<ShoppingLiveVideoPlayBackResult, Unit> {

    fun onHlsUrlSuccess(response: ShoppingLiveVideoPlayBackResult) {
        val playback = response.playback
        ShoppingLiveViewerLogger.info(
            ShoppingLiveViewerReplayViewModel.TAG,
            "API 응답(성공) : v2/video/hls-url - ${ShoppingLiveViewerReplayViewModel.TAG} > requestVideoHlsUrl() : \n" +
                "(1) 요청데이터 : $requestData \n(2) 응답데이터 : playback==null:${playback == null} \n" + model.getCurrentValue()
        )
        // A null playback is still passed to updatePlayback and forwarded. The log runs first, so
        // it shows the model's value from before forwarding.
        model.forwardLiveInfoResult(liveInfo.updatePlayback(playback))
    }

    override operator fun invoke(p1: ShoppingLiveVideoPlayBackResult) = onHlsUrlSuccess(p1)
}
