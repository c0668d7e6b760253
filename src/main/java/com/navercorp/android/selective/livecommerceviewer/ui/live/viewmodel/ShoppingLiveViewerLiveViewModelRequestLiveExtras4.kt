/*
 * Handles a cancelled extras request. It only writes a debug log of the request string and the
 * error's code and message, and it leaves the view model state untouched. It takes no params,
 * unlike the success and error handlers, because it applies nothing.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * extras 요청(API: "v3/broadcast/{id}/extras") 결과 취소 람다 클래스.
 */
internal class ShoppingLiveViewerLiveViewModelRequestLiveExtras4(
    private val requestData: String,
    private val model: ShoppingLiveViewerLiveViewModel,
) : (RetrofitError) -> Unit {

    override fun invoke(error: RetrofitError) {
        this.onExtrasCancel(
            error = error,
        )
    }

    private fun onExtrasCancel(error: RetrofitError) {
        // This uses logDebug rather than reportError and passes no throwable, so a cancellation is
        // recorded as a debug line instead of an error report.
        ShoppingLiveViewerLogger.logDebug(
            tag = ShoppingLiveViewerLiveViewModel.TAG,
            message = "API 응답(취소) : v3/broadcast/{id}/extras - ${ShoppingLiveViewerLiveViewModel.TAG} > requestLiveExtras() : " +
                "\n(1) 요청데이터 : $requestData" +
                " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}" +
                " \n${model.viewerRequestInfo.neloLogString}"
        )
    }
}
