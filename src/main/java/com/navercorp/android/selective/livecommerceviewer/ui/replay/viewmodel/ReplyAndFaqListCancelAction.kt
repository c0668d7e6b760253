/*
 * Logs a cancelled request at debug level. The message holds the API given by apiName followed by
 * apiSuffix, the request data, the error code and message, and the model's current value.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class ReplyAndFaqListCancelAction(
    private val apiName: String,
    private val apiSuffix: String,
    private val requestData: String,
    private val model: ShoppingLiveViewerReplayViewModel
) : Function1<RetrofitError, Unit> {

    fun onReplyAndFaqListCancel(it: RetrofitError) {
        ShoppingLiveViewerLogger.d(
            ShoppingLiveViewerReplayViewModel.TAG,
            "API 응답(취소) : $apiName $apiSuffix \n(1) 요청데이터 : $requestData \n(2) 응답에러 : " +
                    "errorCode=${it.errorCode}, message=${it.message} \n" + model.getCurrentValue()
        )
    }

    /**
     * Calling the object as a (RetrofitError) -> Unit runs the same logging.
     */
    override operator fun invoke(p1: RetrofitError) = onReplyAndFaqListCancel(p1)
}
