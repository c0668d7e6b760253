/*
 * Logs a failed request for the API named by apiName at error level, with the request data, the
 * error code and message, and the model's current value. Unlike the cancel action, it takes no
 * suffix and passes the error's throwable to the logger.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class ReplyAndFaqListFailureAction(
    private val apiName: String,
    private val requestData: String,
    private val model: ShoppingLiveViewerReplayViewModel
) : Function1<RetrofitError, Unit> {

    fun onReplyAndFaqListFailure(it: RetrofitError) {
        ShoppingLiveViewerLogger.e(
            ShoppingLiveViewerReplayViewModel.TAG,
            "API 응답(실패) : $apiName onFailureB \n(1) 요청데이터 : $requestData \n" +
                "(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message} \n" + model.getCurrentValue(),
            it.throwable
        )
    }

    override operator fun invoke(p1: RetrofitError) = onReplyAndFaqListFailure(p1)
}
