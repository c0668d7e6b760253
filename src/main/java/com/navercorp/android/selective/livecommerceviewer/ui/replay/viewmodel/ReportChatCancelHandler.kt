/*
 * Callback for a cancelled chat report request. Each invocation writes a debug log tagged with the
 * chat view model's TAG. The log holds the request data fixed at construction and the error code
 * and message.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * requestReportChat 취소 응답 시 로그 보고.
 */
internal class ReportChatCancelHandler(private val requestData: String) : (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        logReportChatCancel(error)
    }

    private fun logReportChatCancel(error: RetrofitError) {
        // Only a log is written. Unlike the failure handler, no view model call is made on cancel.
        ShoppingLiveViewerLogger.d(
            ShoppingLiveViewerReplayChatViewModel.TAG,
            "API 응답(취소) : v1/broadcast/{id}/comment-report - ${ShoppingLiveViewerReplayChatViewModel.TAG} > requestReportChat() : " +
                "\n(1) 요청데이터 : $requestData " +
                "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"
        )
    }
}
