/*
 * Handles a failed live info request. It logs the request and the error, updates the live status
 * with true, then maps the error to a replay error so that a dialog can be shown.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerError
import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RequestLiveInfoErrorHandler(val requestData: String, val model: ShoppingLiveViewerReplayViewModel) : (RetrofitError) -> Unit {
    override fun invoke(it: RetrofitError) {
        ShoppingLiveViewerLogger.e(ShoppingLiveViewerReplayViewModel.TAG, "API 응답(실패) : v1/broadcast/{id}?needTimeMachine=true - ${ShoppingLiveViewerReplayViewModel.TAG} > requestLiveInfo() : \n(1) 요청데이터 : $requestData \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message} \n${model.getCurrentValue()}", it.throwable)
        model.updateLiveStatus(true)
        val error = ShoppingLiveViewerError.findReplayError(it)
        // findReplayError can return null, and then no dialog is shown, so only the log and the
        // status update take effect.
        error?.let { model.showErrorDialog(it) }
    }
}
