/*
 * Success callback for the live info request. It reports a debug log with the request data, the
 * response as JSON, whether its playback is null, and the view model's neloLogString. It then
 * passes the response to onSuccessLiveInfo.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live

import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RequestLiveInfoSuccess(
    private val requestData: String,
    private val viewModel: ShoppingLiveViewerCardLiveViewModel
) : Function1<ShoppingLiveViewerLiveInfoResult, Unit> {

    override fun invoke(response: ShoppingLiveViewerLiveInfoResult) {
        // The playback null check is logged as its own flag, so a response without playback stands
        // out in the log.
        ShoppingLiveViewerLogger.reportDebug(
            ShoppingLiveViewerCardLiveViewModel.TAG,
            "API 응답(성공) : v1/broadcast/{id}?needTimeMachine=true - ${ShoppingLiveViewerCardLiveViewModel.TAG} > requestLiveInfo() : \n(1) 요청데이터 : ${requestData} \n" +
                "(2) 응답데이터 : response=${response.toJsonObject("playback")}, (playback==null):${response.playback == null} \n" +
                viewModel.neloLogString
        )
        // This runs only after logging, so the response is recorded even if handling it fails.
        viewModel.onSuccessLiveInfo(response)
    }
}
