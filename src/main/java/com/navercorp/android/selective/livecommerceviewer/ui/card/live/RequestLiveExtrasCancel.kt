/*
 * Takes a RetrofitError for the extras request and only logs it at debug level, with the request
 * data given at construction plus the error code and message; no view model state changes.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RequestLiveExtrasCancel(private val requestData: String) : Function1<RetrofitError, Unit> {

    override fun invoke(error: RetrofitError) {
        // Unlike the failure callback, this uses debug level and does not pass error.throwable, so
        // no stack trace is logged.
        ShoppingLiveViewerLogger.d(
            ShoppingLiveViewerCardLiveViewModel.TAG,
            "API 응답(취소) : v3/broadcast/{id}/extras - TAG > requestLiveExtras() : \n(1) 요청데이터 : $requestData \n" +
                "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"
        )
    }
}
