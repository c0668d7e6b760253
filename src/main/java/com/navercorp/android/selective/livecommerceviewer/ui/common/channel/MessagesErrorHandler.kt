/*
 * Handles a failed banners/multi request by logging the request and error through
 * ShoppingLiveViewerLogger.e, then resetting the model's channel messages.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class MessagesErrorHandler(
    private val request: String,
    private val model: ShoppingLiveViewerChannelViewModel
) : (RetrofitError) -> Unit {

    override fun invoke(error: RetrofitError) {
        onMessagesError(error)
    }

    private fun onMessagesError(error: RetrofitError) {
        ShoppingLiveViewerLogger.e(
            ShoppingLiveViewerChannelViewModel.TAG,
            "API 응답(실패) : v1/components/channels/{channelId}/banners/multi - ${ShoppingLiveViewerChannelViewModel.TAG} > requestChannelMessages() : " +
                    "\n(1) 요청데이터 : $request" +
                    " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} " +
                    "\n${model.modelTitle}"
        )

        // Setting an empty list, rather than leaving the old data, makes sure messages from an
        // earlier response are replaced after a failure.
        model.setChannelMessages(emptyList())
    }

}
