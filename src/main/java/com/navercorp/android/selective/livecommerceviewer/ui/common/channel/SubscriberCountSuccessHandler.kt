/*
 * Handles a successful subscriber-count response by reporting the request and the JSON-serialized
 * result. If the result carries a value, it then formats that value into the viewer count held by
 * the view model. The report comes first, so the raw response is recorded even when no count is
 * set.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.R
import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelSubscriberCountResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.tools.utils.ResourceUtils

internal class SubscriberCountSuccessHandler(
    private val request: String,
    private val model: ShoppingLiveViewerChannelViewModel
) : (ShoppingLiveViewerChannelSubscriberCountResult) -> Unit {

    override fun invoke(data: ShoppingLiveViewerChannelSubscriberCountResult) {
        onSubscriberCountReceived(data)
    }

    private fun onSubscriberCountReceived(data: ShoppingLiveViewerChannelSubscriberCountResult) {
        ShoppingLiveViewerLogger.reportDebug(
            ShoppingLiveViewerChannelViewModel.TAG,
            "API 응답(성공) : v1/channels/{ownerId}/subscriber-count - ${ShoppingLiveViewerChannelViewModel.TAG} > requestChannelSubscriberCount : " +
                    "\n(1) 요청데이터 : $request" +
                    " \n(2) 응답데이터 : response=${data.toJsonString()}" +
                    " \n${model.modelTitle}"
        )
        // A null value skips the update entirely and leaves the previous viewer count in place,
        // instead of writing an empty or zero text.
        data.value?.let {
            // The number is passed through model.formatViewerCount, and that text fills the string
            // resource t5 before it is set.
            model.setViewerCount(ResourceUtils.getFormattedString(
                    R.string.t5,
                    model.formatViewerCount(it)
                )
            )
        }
    }

}
