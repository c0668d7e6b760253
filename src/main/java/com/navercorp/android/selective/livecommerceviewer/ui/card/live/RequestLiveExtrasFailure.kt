/*
 * Error callback for the extras request: logs at error level the stored request data and the
 * RetrofitError's code and message, and attaches error.throwable so the stack trace is kept.
 * Nothing else is updated, so after a failure the view model stays as it was.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RequestLiveExtrasFailure(private val requestData: String) : Function1<RetrofitError, Unit> {

    override fun invoke(error: RetrofitError) {
        ShoppingLiveViewerLogger.e(
            ShoppingLiveViewerCardLiveViewModel.TAG,
            "API 응답(실패) : v3/broadcast/{id}/extras - TAG > requestLiveExtras() : \n(1) 요청데이터 : $requestData \n" +
                "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
            error.throwable
        )
    }
}
