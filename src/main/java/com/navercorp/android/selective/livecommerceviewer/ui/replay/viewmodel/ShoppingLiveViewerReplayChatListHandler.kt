/*
 * Handles a successful replay chat list response. It writes a debug log with the request data and
 * key response fields, then passes the result to the view model. The refresh flag and time given
 * at construction go along with it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.replay.model.ShoppingLiveViewerReplayChatListResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * [ShoppingLiveViewerReplayChatViewModel.requestReplayChatList]의 성공 응답을 처리합니다.
 * 응답을 로그로 남기고 결과를 뷰모델에 전달합니다.
 */
internal class ShoppingLiveViewerReplayChatListHandler(
    private val requestData: String,
    private val viewModel: ShoppingLiveViewerReplayChatViewModel,
    private val isRefresh: Boolean,
    private val timeMilli: Long
) : (ShoppingLiveViewerReplayChatListResult) -> Unit {

    override fun invoke(it: ShoppingLiveViewerReplayChatListResult) {
        val tag = "tagChat"
        val funName = "requestReplayChatList()"

        // The last creation time and comment number are read out separately so they appear ahead
        // of the full JSON dump in the log.
        val lastCreatedAtMilli = it.lastCreatedAtMilli
        val lastCommentNo = it.lastCommentNo
        val followUpResultJson = it.toJsonObject()

        val message = "API 응답(성공) : v1/broadcast/{id}/replays/comments - $tag " +
                "> $funName : " +
                "\n(1) 요청데이터 : $requestData " +
                "\n(2) 응답데이터 : lastCreatedAtMilli:$lastCreatedAtMilli, lastCommentNo:$lastCommentNo, response=$followUpResultJson"

        ShoppingLiveViewerLogger.reportDebug(tag, message)

        // Logging comes first, so the response is recorded even if applying it throws.
        viewModel.applyReplayChatResult(it, isRefresh, timeMilli)
    }

}
