/*
 * Callback for a failed chat report request. It logs the request data, error code, message and
 * throwable at error level under the chat view model's TAG. It then passes the error and
 * reportTime to the view model's onFailureReportChat.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * requestReportChat 실패 응답 시 로그 보고 + 에러를 뷰모델에 전달.
 */
internal class ReportChatFailureHandler(
    private val requestData: String,
    private val viewModel: ShoppingLiveViewerReplayChatViewModel,
    private val reportTime: Long?
) : (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        logReportChatFailure(error)
    }

    private fun logReportChatFailure(error: RetrofitError) {
        ShoppingLiveViewerLogger.e(
            ShoppingLiveViewerReplayChatViewModel.TAG,
            "API 응답(실패) : v1/broadcast/{id}/comment-report - ${ShoppingLiveViewerReplayChatViewModel.TAG} > requestReportChat() : " +
                "\n(1) 요청데이터 : $requestData " +
                "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
            error.throwable
        )
        // This runs after logging. A null reportTime skips the view model call, which leaves the
        // failure logged only.
        reportTime?.let { viewModel.onFailureReportChat(error, it) }
    }
}
