/*
 * Handles a successful channel-info response as a callable: it logs the exchange, flips the view
 * model's layout flags, then stores the result.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.channel.ShoppingLiveViewerChannelInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class ChannelInfoPublisher(
    private val requestData: String?,
    private val model: ShoppingLiveViewerChannelViewModel,
) : (ShoppingLiveViewerChannelInfoResult) -> Unit {

    override fun invoke(info: ShoppingLiveViewerChannelInfoResult) {
        this.publishChannelInfo(info)
    }

    private fun publishChannelInfo(info: ShoppingLiveViewerChannelInfoResult) {
        // Logs the request data, the response serialized with toJsonString, and the model's title
        // under the view model's tag.
        ShoppingLiveViewerLogger.reportDebug(ShoppingLiveViewerChannelViewModel.TAG, "API 응답(성공) : v1/components/channels/{channelId}/profile - ${ShoppingLiveViewerChannelViewModel.TAG} > requestChannelInfo : \n(1) 요청데이터 : $requestData \n(2) 응답데이터 : response=${info.toJsonString()} \n${model.modelTitle}")

        // Reverses the flags requestChannelInfoFlow set before the request by hiding the top
        // margin and showing the drawer again.
        model.setMarginTopVisible(false)
        model.setDrawerVisible(true)
        model.fullDataStore.setChannelInfo(info)
    }
}
