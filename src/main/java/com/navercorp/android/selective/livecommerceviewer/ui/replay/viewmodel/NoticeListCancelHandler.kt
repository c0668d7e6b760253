/*
 * Callback for a cancelled replay notice list request. Each invocation writes a debug log under
 * "tagNotice". The log holds the request data fixed at construction and the error code and
 * message.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * requestReplayNoticeList 취소 응답 시 로그 보고.
 */
internal class NoticeListCancelHandler(private val requestData: String) : (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        logNoticeListCancel(error)
    }

    private fun logNoticeListCancel(error: RetrofitError) {
        // This only logs; no state changes, and the throwable is not passed to the logger.
        ShoppingLiveViewerLogger.d(
            "tagNotice",
            "API 응답(취소) : v2/broadcast/{id}/replays/notices - tagNotice > requestReplayNoticeList() : " +
                "\n(1) 요청데이터 : $requestData " +
                "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"
        )
    }
}
