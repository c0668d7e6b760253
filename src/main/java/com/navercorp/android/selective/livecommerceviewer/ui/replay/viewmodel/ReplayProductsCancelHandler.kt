/*
 * Logs a cancelled replay-products request at debug level with its request data, error code and
 * message.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * requestData is only echoed into the log text.
 */
internal class ReplayProductsCancelHandler(
    private val requestData: String,
) : (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        val tag = ShoppingLiveViewerReplayProductViewModel.TAG
        // Unlike the failure path, this reports at debug level and attaches no throwable.
        ShoppingLiveViewerLogger.reportDebug(
            tag,
            "API 응답(취소) : v2/broadcast/{id}/replays/products - ${ShoppingLiveViewerReplayProductViewModel.TAG} > requestReplayProducts() : " +
                "\n(1) 요청데이터 : $requestData" +
                " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"
        )
    }
}
