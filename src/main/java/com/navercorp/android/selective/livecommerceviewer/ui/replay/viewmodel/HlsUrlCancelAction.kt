/*
 * Logs a cancelled hls-url request at debug level and can be passed as a function that takes a
 * RetrofitError. The message holds the stored request data, the error code and message, and the
 * view model's getCurrentValue().
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class HlsUrlCancelAction(
    private val requestData: String,
    private val model: ShoppingLiveViewerReplayViewModel
) : Function1<RetrofitError, Unit> {

    fun onHlsUrlCancel(it: RetrofitError) {
        ShoppingLiveViewerLogger.d(
            ShoppingLiveViewerReplayViewModel.TAG,
            "API 응답(취소) : v2/video/hls-url - ${ShoppingLiveViewerReplayViewModel.TAG} > requestVideoHlsUrl() : \n" +
                "(1) 요청데이터 : $requestData \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message} \n" +
                model.getCurrentValue()
        )
    }

    /**
     * Lets this object be passed wherever a (RetrofitError) -> Unit is expected.
     */
    override operator fun invoke(p1: RetrofitError) = onHlsUrlCancel(p1)
}
