/*
 * Handles a failed channel-profile request by logging the endpoint, the request text and the
 * error's code and message through ShoppingLiveViewerLogger.e, then switching two of the view
 * model's layout flags.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class ChannelInfoErrorLogger(
    private val request: String,
    private val model: ShoppingLiveViewerChannelViewModel
) : (RetrofitError) -> Unit {

    override fun invoke(error: RetrofitError) {
        logChannelInfoError(error)
    }

    private fun logChannelInfoError(error: RetrofitError) {
        ShoppingLiveViewerLogger.e(
            ShoppingLiveViewerChannelViewModel.TAG,
            "API 응답(실패) : v1/components/channels/{channelId}/profile - ${ShoppingLiveViewerChannelViewModel.TAG} > requestChannelInfo() : " +
                    "\n(1) 요청데이터 : $request" +
                    " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} " +
                    "\n${model.modelTitle}"
        )

        // After a failure the top margin is hidden and the info area shown, in that order; unlike
        // the cancel path, a failure changes visible state.
        model.setMarginTopVisible(false)
        model.setInfoVisible(true)
    }

}
