/*
 * Handles a failed duration-time request. It logs the request and the error together with its
 * throwable, then hands the error to the view model along with a retry action.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RequestDtErrorHandler(val requestData: String, val model: ShoppingLiveViewerReplayViewModel, val requestFlag: Boolean, val requestDuration: Long) : (RetrofitError) -> Unit {
    override fun invoke(it: RetrofitError) {
        ShoppingLiveViewerLogger.e(ShoppingLiveViewerReplayViewModel.TAG, "API 응답(실패) : API = v1/broadcast/{id}/events/duration-time 데이터확인 - ${ShoppingLiveViewerReplayViewModel.TAG} > requestDt() : \n(1) 요청데이터 $requestData\n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message} \n${model.getCurrentValue()}", it.throwable)
        // The retry captures the same flag and duration, so running it reissues
        // requestReplayDurationTime with the original arguments; forwardRetryError decides whether
        // and when that happens.
        model.forwardRetryError(it, RequestDtRetry(model, requestFlag, requestDuration))
    }
}
