/*
 * Handles a successful extras request. It logs the preformatted requestData string and the
 * response as JSON, then calls applyExtras with the response and the params the handler was built
 * with. The error and cancel handlers in the sibling classes take the same requestData and model.
 * Only this handler and the error handler also hold params, because they are the ones that change
 * view model state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * extras 요청(API: "v3/broadcast/{id}/extras")의 결과 성공 처리 람다 클래스.
 */
internal class ShoppingLiveViewerLiveViewModelRequestLiveExtras2(
    private val requestData: String,
    private val model: ShoppingLiveViewerLiveViewModel,
    private val params: ShoppingLiveExtraRequestParams,
) : (ShoppingLiveExtraResult) -> Unit {

    override fun invoke(response: ShoppingLiveExtraResult) {
        this.onExtrasSuccess(response)
    }

    /**
     * The log message is built from values fixed at construction plus the response, so requestData
     * describes the request exactly as it was sent.
     */
    private fun onExtrasSuccess(response: ShoppingLiveExtraResult) {
        ShoppingLiveViewerLogger.reportDebug(
            tag = ShoppingLiveViewerLiveViewModel.TAG,
            message = "API 응답(성공) : v3/broadcast/{id}/extras - ${ShoppingLiveViewerLiveViewModel.TAG} > requestLiveExtras() : " +
                "\n(1) 요청데이터 : $requestData" +
                " \n(2) 응답데이터 : response=${response.toJsonObject()}" +
                " \n${model.viewerRequestInfo.neloLogString}"
        )

        // The params are passed back unchanged with the response, which ties the result to the
        // parameters captured when this handler was created.
        model.applyExtras(params = params, response = response)
    }
}
