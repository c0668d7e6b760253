/*
 * Logs a failed hls-url request at error level and can be passed as a function that takes a
 * RetrofitError. The message holds the request data, the error code and message, and the model's
 * current value.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class HlsUrlFailureAction(
    private val requestData: String,
    private val model: ShoppingLiveViewerReplayViewModel
) : Function1<RetrofitError, Unit> {

    fun onHlsUrlFailure(it: RetrofitError) {
        // The error's throwable is passed as the last argument, together with the message.
        ShoppingLiveViewerLogger.e(
            ShoppingLiveViewerReplayViewModel.TAG,
            "API 응답(실패) : v2/video/hls-url - ${ShoppingLiveViewerReplayViewModel.TAG} > requestVideoHlsUrl() : \n" +
                "(1) 요청데이터 : $requestData \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message} \n" +
                model.getCurrentValue(),
            it.throwable
        )
    }

    override operator fun invoke(p1: RetrofitError) = onHlsUrlFailure(p1)
}
