/*
 * Handles a successful duration-time request whose response carries no data. It logs the request
 * and the view model state, then starts replay polling again.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RequestDtSuccessHandler(val requestData: String, val model: ShoppingLiveViewerReplayViewModel) : (Unit) -> Unit {
    override fun invoke(it: Unit) {
        ShoppingLiveViewerLogger.reportDebug(ShoppingLiveViewerReplayViewModel.TAG, "API 응답(성공) : API = v1/broadcast/{id}/events/duration-time 데이터확인 - ${ShoppingLiveViewerReplayViewModel.TAG} > requestDt() : \n(1) 요청데이터 : $requestData \n${model.getCurrentValue()}")
        model.startReplayPolling(null)
    }
}
