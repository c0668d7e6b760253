/*
 * Handles a successful banners/multi response by reporting the request and the response serialized
 * with toJsonString, then storing the filtered messages in the view model. The report comes before
 * filtering, so it lists every message received, including any that are later dropped.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelMessageResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class MessagesSuccessHandler(
    private val request: String,
    private val model: ShoppingLiveViewerChannelViewModel
) : (List<ShoppingLiveViewerChannelMessageResult>) -> Unit {

    override fun invoke(results: List<ShoppingLiveViewerChannelMessageResult>) {
        onMessagesReceived(results)
    }

    private fun onMessagesReceived(results: List<ShoppingLiveViewerChannelMessageResult>) {
        ShoppingLiveViewerLogger.reportDebug(
            ShoppingLiveViewerChannelViewModel.TAG,
            "API 응답(성공) : v1/components/channels/{channelId}/banners/multi - ${ShoppingLiveViewerChannelViewModel.TAG} > requestChannelMessages() : " +
                    "\n(1) 요청데이터 : $request" +
                    " \n(2) 응답데이터 : response=${results.toJsonString()} " +
                    "\n${model.modelTitle}"
        )

        // Keeps only the entries whose isValid() is true. For example, three results with one
        // invalid entry store two. If none pass, the model receives an empty list.
        model.setChannelMessages(results.filter { it.isValid() })
    }

}
