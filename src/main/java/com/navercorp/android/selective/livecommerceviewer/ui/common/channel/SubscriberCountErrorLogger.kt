/*
 * Handles a failed subscriber-count request by logging the owner-id endpoint, the request text,
 * the error's code and message, and the model title through ShoppingLiveViewerLogger.e.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class SubscriberCountErrorLogger(
    private val request: String,
    private val model: ShoppingLiveViewerChannelViewModel
) : (RetrofitError) -> Unit {

    override fun invoke(error: RetrofitError) {
        logSubscriberCountError(error)
    }

    private fun logSubscriberCountError(error: RetrofitError) {
        // Only logs: the view model's viewer count is not touched, so the value it held before the
        // failure remains.
        ShoppingLiveViewerLogger.e(
            ShoppingLiveViewerChannelViewModel.TAG,
            "API 응답(실패) : v1/channels/{ownerId}/subscriber-count - ${ShoppingLiveViewerChannelViewModel.TAG} > requestChannelSubscriberCount() : " +
                    "\n(1) 요청데이터 : $request" +
                    " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} " +
                    "\n${model.modelTitle}"
        )
    }

}
