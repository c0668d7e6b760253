/*
 * Callback for a successful chat report request whose response carries only Unit. It logs the
 * request data at info level under the view model's TAG, then asks the view model to show the
 * report snack bar.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * requestReportChat 성공 응답 시 로그 보고 + 뷰모델 처리.
 */
internal class ReportChatSuccessHandler(
    private val requestData: String,
    private val viewModel: ShoppingLiveViewerReplayChatViewModel
) : (Unit) -> Unit {
    override fun invoke(unit: Unit) {
        logReportChatSuccess(unit)
    }

    private fun logReportChatSuccess(unit: Unit) {
        ShoppingLiveViewerLogger.info(
            ShoppingLiveViewerReplayChatViewModel.TAG,
            "API 응답(성공) : v1/broadcast/{id}/comment-report - ${ShoppingLiveViewerReplayChatViewModel.TAG} > requestReportChat() : " +
                "\n(1) 요청데이터 : $requestData"
        )
        // The snack bar call runs every time, after the log.
        viewModel.showReportChatSnackBar()
    }
}
