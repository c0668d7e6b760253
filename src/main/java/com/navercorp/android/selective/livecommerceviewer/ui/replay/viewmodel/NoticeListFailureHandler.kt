/*
 * Callback for a failed replay notice list request. Each invocation logs, at error level under
 * "tagNotice", the request data from construction and the error code and message.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * requestReplayNoticeList 실패 응답 시 로그 보고.
 */
internal class NoticeListFailureHandler(private val requestData: String) : (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        logNoticeListFailure(error)
    }

    private fun logNoticeListFailure(error: RetrofitError) {
        // The throwable goes in as the final argument so the logger can record its stack trace
        // beside the message.
        ShoppingLiveViewerLogger.e(
            "tagNotice",
            "API 응답(실패) : v2/broadcast/{id}/replays/notices - tagNotice > requestReplayNoticeList() : " +
                "\n(1) 요청데이터 : $requestData " +
                "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
            error.throwable
        )
    }
}
