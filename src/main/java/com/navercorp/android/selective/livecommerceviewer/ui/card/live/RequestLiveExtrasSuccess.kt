/*
 * Success callback for the extras request. It first reports a debug log with the request data and
 * the response serialized to JSON, then hands the response to the view model. The params given to
 * the callback at construction go along with it, not values read again when the response arrives.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.card.live

import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RequestLiveExtrasSuccess(
    private val requestData: String, private val viewModel: ShoppingLiveViewerCardLiveViewModel,
    private val params: ShoppingLiveExtraRequestParams
) : Function1<ShoppingLiveExtraResult, Unit> {

    override fun invoke(response: ShoppingLiveExtraResult) {
        ShoppingLiveViewerLogger.reportDebug(
            ShoppingLiveViewerCardLiveViewModel.TAG,
            "API 응답(성공) : v3/broadcast/{id}/extras - TAG > requestLiveExtras() : \n(1) 요청데이터 : $requestData \n" +
                "(2) 응답데이터 : response=${response.toJsonString()}"
        )
        // Logging runs first, so the response is already recorded even if onLiveExtrasSucceeded
        // throws.
        viewModel.onLiveExtrasSucceeded(params, response)
    }
}
