/*
 * Handles a cancelled banners/multi request for channel messages by logging the request text, the
 * error's code and message and the model title. As a (RetrofitError) -> Unit it fits a slot that
 * takes an error callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class MessagesCancelLogger(
    private val request: String,
    private val model: ShoppingLiveViewerChannelViewModel
) : (RetrofitError) -> Unit {

    override fun invoke(error: RetrofitError) {
        logMessagesCancel(error)
    }

    private fun logMessagesCancel(error: RetrofitError) {
        // Only logs: the channel messages the model already holds stay as they are on cancel,
        // while the failure handler clears them.
        ShoppingLiveViewerLogger.d(
            ShoppingLiveViewerChannelViewModel.TAG,
            "API 응답(취소) : v1/components/channels/{channelId}/banners/multi - ${ShoppingLiveViewerChannelViewModel.TAG} > requestChannelMessages() : " +
                    "\n(1) 요청데이터 : $request" +
                    " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} " +
                    "\n${model.modelTitle}"
        )
    }

}
