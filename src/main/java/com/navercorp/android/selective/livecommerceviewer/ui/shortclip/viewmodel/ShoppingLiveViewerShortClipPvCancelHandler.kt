/*
 * Logs a cancelled view event request at debug level, including the request, the model's viewer
 * info, the error code and message, and the model dump. Nothing else happens, so a cancelled view
 * event is neither retried nor passed to handleRequestError.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipPvRequest
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel.Companion.TAG

internal class ShoppingLiveViewerShortClipPvCancelHandler(
    private val request: ShoppingLiveViewerShortClipPvRequest,
    private val model: ShoppingLiveViewerShortClipViewModel
) : (RetrofitError) -> Unit {

    override fun invoke(error: RetrofitError) {
        ShoppingLiveViewerLogger.d(TAG, "API 응답(취소) : v1/shortclip/events/view 데이터확인 - $TAG > requestPv : \n" +
                "(1) 요청데이터 : request:${request} > ${model.requestInfo.viewerInfoString} " +
                "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n${model.getModelText()}")
    }
}
