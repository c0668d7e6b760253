/*
 * Handles a successful live info request by logging the request and the response, then passing the
 * result to the view model's handleLiveInfoResult.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RequestLiveInfoSuccessHandler(val requestData: String, val model: ShoppingLiveViewerReplayViewModel) : (ShoppingLiveViewerLiveInfoResult) -> Unit {
    override fun invoke(it: ShoppingLiveViewerLiveInfoResult) {
        // The log serializes the response with toJsonObject("playback") and also states plainly
        // whether the playback field is null.
        ShoppingLiveViewerLogger.reportDebug(ShoppingLiveViewerReplayViewModel.TAG, "API 응답(성공) : v1/broadcast/{id}?needTimeMachine=true - ${ShoppingLiveViewerReplayViewModel.TAG} > requestLiveInfo() : \n(1) 요청데이터 : $requestData \n(2) 응답데이터 : response=${it.toJsonObject("playback")}, (playback==null):${it.playback == null} \n${model.getCurrentValue()}")
        // Logging happens first, so the response is recorded even if handling it fails afterwards.
        model.handleLiveInfoResult(it)
    }
}
