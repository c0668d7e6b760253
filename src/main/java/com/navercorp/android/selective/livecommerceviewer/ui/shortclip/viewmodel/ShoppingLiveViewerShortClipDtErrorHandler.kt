/*
 * Handles a failed duration-time event request. It logs the failure at error level with the
 * throwable attached, then passes the error to the view model together with a new retry action.
 * Unlike the cancel handler, this path always reaches handleRequestError.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipDtRequest
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel.Companion.TAG

internal class ShoppingLiveViewerShortClipDtErrorHandler(
    private val request: ShoppingLiveViewerShortClipDtRequest,
    private val model: ShoppingLiveViewerShortClipViewModel
) : (RetrofitError) -> Unit {

    override fun invoke(error: RetrofitError) {
        ShoppingLiveViewerLogger.e(TAG, "API 응답(실패) : v1/shortclip/events/duration-time 데이터확인 - $TAG > requestDt :" +
                "(1) 요청데이터 : request:${request} > ${model.requestInfo.viewerInfoString} " +
                "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n${model.getModelText()}",
            error.throwable)

        // A new retry action is built on each failure. It holds only the model and not the
        // request, so whatever it does must come from the model's own state.
        model.handleRequestError(error, ShoppingLiveViewerShortClipDtRetryAction(model))
    }
}
