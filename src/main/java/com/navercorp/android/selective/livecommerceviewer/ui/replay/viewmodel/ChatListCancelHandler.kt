/*
 * Callback for a cancelled replay chat list request. Each invocation writes one debug log under
 * "tagChat". The log holds the request data fixed at construction, plus the error code and
 * message.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * requestReplayChatList 취소 응답 시 로그 보고.
 */
internal class ChatListCancelHandler(private val requestData: String) : (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        logChatListCancel(error)
    }

    private fun logChatListCancel(error: RetrofitError) {
        // This logs at debug level, where the failure handler uses error level, and no throwable
        // is passed. Nothing but the log happens.
        ShoppingLiveViewerLogger.d(
            "tagChat",
            "API 응답(취소) : v1/broadcast/{id}/replays/comments - tagChat > requestReplayChatList() : " +
                "\n(1) 요청데이터 : $requestData " +
                "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}"
        )
    }
}
