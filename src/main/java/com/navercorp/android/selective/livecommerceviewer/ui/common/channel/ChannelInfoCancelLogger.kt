/*
 * Handles a cancelled channel-profile request by writing one log entry with the profile endpoint,
 * the caller requestChannelInfo, the request text and the error's code and message. As a
 * (RetrofitError) -> Unit it fits any slot that takes an error callback, and it changes no
 * view-model state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class ChannelInfoCancelLogger(
    private val request: String,
    private val model: ShoppingLiveViewerChannelViewModel
) : (RetrofitError) -> Unit {

    override fun invoke(error: RetrofitError) {
        logChannelInfoCancel(error)
    }

    private fun logChannelInfoCancel(error: RetrofitError) {
        // Appends model.modelTitle after the error details; the model is read only for this text.
        ShoppingLiveViewerLogger.d(
            ShoppingLiveViewerChannelViewModel.TAG,
            "API 응답(취소) : v1/components/channels/{channelId}/profile - ${ShoppingLiveViewerChannelViewModel.TAG} > requestChannelInfo() : " +
                    "\n(1) 요청데이터 : $request" +
                    " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} " +
                    "\n${model.modelTitle}"
        )
    }

}
