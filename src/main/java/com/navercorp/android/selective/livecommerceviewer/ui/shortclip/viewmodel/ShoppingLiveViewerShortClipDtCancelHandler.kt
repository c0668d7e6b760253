/*
 * Logs a cancelled duration-time event request and takes no further action, so a cancellation
 * never reaches the view model's handleRequestError. The class is itself a function from
 * RetrofitError to Unit, so an instance can be passed directly as a failure callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipDtRequest
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel.Companion.TAG

internal class ShoppingLiveViewerShortClipDtCancelHandler(
    private val request: ShoppingLiveViewerShortClipDtRequest,
    private val model: ShoppingLiveViewerShortClipViewModel
) : (RetrofitError) -> Unit {

    override fun invoke(error: RetrofitError) {
        // The message joins the captured request, the model's viewer info and the error code and
        // message, then appends the model's own text dump.
        ShoppingLiveViewerLogger.d(TAG, "API 응답(취소) : v1/shortclip/events/duration-time 데이터확인 - $TAG > requestDt :" +
                "(1) 요청데이터 : request:${request} > ${model.requestInfo.viewerInfoString} " +
                "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n${model.getModelText()}")
    }
}
