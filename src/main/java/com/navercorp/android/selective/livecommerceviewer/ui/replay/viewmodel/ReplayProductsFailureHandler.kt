/*
 * Reports a failed replay-products request as an error log carrying the request data, error code,
 * message and the error's throwable.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * requestData is only echoed into the log message.
 */
internal class ReplayProductsFailureHandler(
    private val requestData: String,
) : (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        val tag = ShoppingLiveViewerReplayProductViewModel.TAG
        // The throwable is passed apart from the message text so it is reported alongside it.
        ShoppingLiveViewerLogger.reportError(
            tag,
            "API 응답(실패) : v2/broadcast/{id}/replays/products - ${ShoppingLiveViewerReplayProductViewModel.TAG} > requestReplayProducts() : " +
                "\n(1) 요청데이터 : $requestData" +
                " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
            error.throwable
        )
    }
}
