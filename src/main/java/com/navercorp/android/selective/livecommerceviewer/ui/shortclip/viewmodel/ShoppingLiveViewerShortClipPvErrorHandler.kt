/*
 * Handles a failed view event request. It logs the error with its throwable, then hands it to the
 * view model with a retry action. Besides the request, the handler holds a
 * ShoppingLiveViewerShortClipResult; it does not appear in the log and is used only to build that
 * retry action.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipPvRequest
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel.Companion.TAG

internal class ShoppingLiveViewerShortClipPvErrorHandler(
    private val request: ShoppingLiveViewerShortClipPvRequest,
    private val model: ShoppingLiveViewerShortClipViewModel,
    private val result: ShoppingLiveViewerShortClipResult
) : (RetrofitError) -> Unit {

    override fun invoke(error: RetrofitError) {
        ShoppingLiveViewerLogger.e(TAG, "API 응답(실패) : v1/shortclip/events/view 데이터확인 - $TAG > requestPv : \n" +
                "(1) 요청데이터 : request:${request} > ${model.requestInfo.viewerInfoString} " +
                "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n${model.getModelText()}",
            error.throwable)

        // When invoked, the action runs applyPvResult on the stored result.
        model.handleRequestError(error, ShoppingLiveViewerShortClipPvRetryAction(model, result))
    }
}
