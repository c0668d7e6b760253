/*
 * Handles a successful create-chat response. It logs the request data next to the response as
 * debug output, then passes the response, the chat text and the captured viewer state to the view
 * model. As a (ShoppingLiveViewerLiveChatResult) -> Unit, it fits directly where a success
 * callback is expected.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.live.model.chat.ShoppingLiveViewerLiveChatResult
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel.ShoppingLiveViewerLiveChatViewModel.Companion.TAG

internal class CreateChatSuccessHandler(
    private val requestData: String,
    private val viewModel: ShoppingLiveViewerLiveChatViewModel,
    private val text: String,
    private val viewerState: IntArray
) : (ShoppingLiveViewerLiveChatResult) -> Unit {
    override fun invoke(response: ShoppingLiveViewerLiveChatResult) {
        onCreateChatSuccess(requestData, viewModel, text, response, viewerState)
    }

    private fun onCreateChatSuccess(
        requestData: String,
        viewModel: ShoppingLiveViewerLiveChatViewModel,
        text: String,
        response: ShoppingLiveViewerLiveChatResult,
        viewerState: IntArray
    ) {
        // The response enters the message through its toString, so what is logged depends on that
        // type's string form.
        ShoppingLiveViewerLogger.reportDebug(
            TAG,
            "API 응답(성공) : v1/broadcast/{id}/comment - ${TAG} > requestCreateChat() : \n(1) 요청데이터 : $requestData \n(2) 응답데이터 : response=$response"
        )

        viewModel.handleCreateChatSuccess(response, text, viewerState)
    }
}
