/*
 * Handles a failed create-chat request using the request data, chat text, session key and viewer
 * state it captured when built. It logs the error, then passes it on to the view model. Because it
 * is a (RetrofitError) -> Unit, it can be passed directly as the failure callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveChatViewModel.Companion.TAG

internal class CreateChatFailureHandler(
    private val requestData: String,
    private val viewModel: ShoppingLiveViewerLiveChatViewModel,
    private val text: String,
    private val sessionKey: String,
    private val viewerState: IntArray
) : (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        onCreateChatFailure(requestData, viewModel, text, sessionKey, error, viewerState)
    }

    private fun onCreateChatFailure(
        requestData: String,
        viewModel: ShoppingLiveViewerLiveChatViewModel,
        text: String,
        sessionKey: String,
        error: RetrofitError,
        viewerState: IntArray
    ) {
        val message =
            "API 응답(실패) :  v1/broadcast/{id}/comment - ${TAG} > requestCreateChat() : \n(1) 요청데이터 : $requestData \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"

        // Rate-limit errors go through reportError and every other error through
        // reportErrorDetail, both with the same message and throwable.
        if (error.isExceedChatRateLimitError()) {
            ShoppingLiveViewerLogger.reportError(TAG, message, error.throwable)
        } else {
            ShoppingLiveViewerLogger.reportErrorDetail(TAG, message, error.throwable)
        }

        // This runs after logging, so the report is sent even if the view model's handling throws.
        viewModel.handleCreateChatFailure(error, text, sessionKey, viewerState)
    }
}
