/*
 * Handles a failed extras request. It reports the failure with the request string, the error code
 * and message, and the attached throwable, then calls applyExtrasError with the request's params.
 * This path has no response data, so params is the only input the view model gets about which
 * extras request failed.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.live.model.extraresult.ShoppingLiveExtraRequestParams
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * extras 요청(API: "v3/broadcast/{id}/extras")의 오류 처리 람다 클래스.
 */
internal class ShoppingLiveViewerLiveViewModelRequestLiveExtras3(
    private val requestData: String,
    private val model: ShoppingLiveViewerLiveViewModel,
    private val params: ShoppingLiveExtraRequestParams,
) : (RetrofitError) -> Unit {

    override fun invoke(error: RetrofitError) {
        this.onExtrasError(error)
    }

    private fun onExtrasError(error: RetrofitError) {
        // This uses reportError with the throwable attached, whereas the cancel handler only
        // writes a debug log.
        ShoppingLiveViewerLogger.reportError(
            tag = ShoppingLiveViewerLiveViewModel.TAG,
            message = "API 응답(실패) : v3/broadcast/{id}/extras - ${ShoppingLiveViewerLiveViewModel.TAG} > requestLiveExtras() : " +
                "\n(1) 요청데이터 : $requestData" +
                " \n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}" +
                " \n${model.viewerRequestInfo.neloLogString}",
            t = error.throwable
        )

        // This is called after the report for every error, because the handler does no filtering
        // by error code.
        model.applyExtrasError(params = params)
    }
}
