/*
 * Callback for a successful replay notice list request. It first logs the request data and the
 * whole result at info level under "tagNotice". It then hands the result to the view model's
 * applyReplayNoticeResult, together with the isInitial flag and startTime given at construction.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayNoticeListResult
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * requestReplayNoticeList 성공 응답 시 로그 보고 + 공지 결과 처리.
 */
internal class NoticeListSuccessHandler(
    private val requestData: String,
    private val viewModel: ShoppingLiveViewerReplayChatViewModel,
    private val isInitial: Boolean,
    private val startTime: Long?
) : (ShoppingLiveViewerReplayNoticeListResult) -> Unit {
    override fun invoke(result: ShoppingLiveViewerReplayNoticeListResult) {
        logNoticeListSuccess(result)
    }

    private fun logNoticeListSuccess(result: ShoppingLiveViewerReplayNoticeListResult) {
        ShoppingLiveViewerLogger.info(
            "tagNotice",
            "API 응답(성공) : v2/broadcast/{id}/replays/notices - tagNotice > requestReplayNoticeList() : " +
                "\n(1) 요청데이터 : $requestData " +
                "\n(2) 응답데이터 : response=$result"
        )
        // The result is applied only after logging. When startTime is null, the result is logged
        // but never passed to the view model.
        startTime?.let { viewModel.applyReplayNoticeResult(result, isInitial, it) }
    }
}
