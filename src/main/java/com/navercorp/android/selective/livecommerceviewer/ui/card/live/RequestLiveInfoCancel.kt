/*
 * Callback taking a RetrofitError for the live info request: logs at debug level the request data,
 * the error code and message, and the view model's neloLogString, then stops. Unlike the failure
 * callback, it leaves liveError untouched.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RequestLiveInfoCancel(
    private val requestData: String,
    private val viewModel: ShoppingLiveViewerCardLiveViewModel
) : Function1<RetrofitError, Unit> {

    override fun invoke(error: RetrofitError) {
        // neloLogString is read when the error arrives, so the log shows view model state at that
        // moment, not at request time.
        ShoppingLiveViewerLogger.d(
            ShoppingLiveViewerCardLiveViewModel.TAG,
            "API 응답(취소) : v1/broadcast/{id}?needTimeMachine=true - ${ShoppingLiveViewerCardLiveViewModel.TAG} > requestLiveInfo() : \n(1) 요청데이터 : ${requestData} \n" +
                "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n" +
                viewModel.neloLogString
        )
    }
}
