/*
 * Callback for a failed replay chat list request. Each invocation logs, at error level under
 * "tagChat", the request data given at construction together with the error code and message.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * requestReplayChatList 실패 응답 시 로그 보고.
 */
internal class ChatListFailureHandler(private val requestData: String) : (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        logChatListFailure(error)
    }

    private fun logChatListFailure(error: RetrofitError) {
        // The error's throwable is passed as the last argument, so its stack trace can be reported
        // along with the message text.
        ShoppingLiveViewerLogger.e(
            "tagChat",
            "API 응답(실패) : v1/broadcast/{id}/replays/comments - tagChat > requestReplayChatList() : " +
                "\n(1) 요청데이터 : $requestData " +
                "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
            error.throwable
        )
    }
}
