/*
 * Logs a cancelled create-chat request as a debug detail, with the request data and the error's
 * code and message. It is a (RetrofitError) -> Unit, so it can be handed over directly as a
 * callback. Unlike the failure handler, it does not call back into the view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveChatViewModel.Companion.TAG

internal class CreateChatCancelHandler(private val requestData: String) :
    (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        onCreateChatCancelled(requestData, error)

    }

    private fun onCreateChatCancelled(requestData: String, error: RetrofitError) {
        ShoppingLiveViewerLogger.reportDebugDetail(
            TAG,
            "API 응답(취소) :  v1/broadcast/{id}/comment - ${TAG} > requestCreateChat() : \n(1) 요청데이터 : $requestData \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"
        )
    }
}
