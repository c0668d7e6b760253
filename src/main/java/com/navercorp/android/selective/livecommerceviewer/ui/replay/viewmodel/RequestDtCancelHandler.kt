/*
 * Handles a cancelled duration-time request. It logs the request data, the error code and message,
 * and the view model's current state at debug level, and starts no retry.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RequestDtCancelHandler(val requestData: String, val model: ShoppingLiveViewerReplayViewModel) : (RetrofitError) -> Unit {
    override fun invoke(it: RetrofitError) {
        ShoppingLiveViewerLogger.d(ShoppingLiveViewerReplayViewModel.TAG, "API 응답(취소) : API = v1/broadcast/{id}/events/duration-time 데이터확인 - ${ShoppingLiveViewerReplayViewModel.TAG} > requestDt() : \n(1) 요청데이터 $requestData\n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message} \n${model.getCurrentValue()}")
    }
}
