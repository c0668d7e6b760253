/*
 * Logs a canceled recommend-popup request at debug level. The message carries the API name, the
 * request data, and the error's code and message. Nothing else happens, so no view model state
 * changes.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RecommendPopupRequestCanceledHandler(
    private val apiName: String,
    private val requestData: String
) : Function1<RetrofitError, Unit> {
    override fun invoke(it: RetrofitError) {
        // This only logs. Unlike RecommendPopupRequestErrorHandler, it takes no model and does not
        // report a failure.
        ShoppingLiveViewerLogger.d(ShoppingLiveViewerRecommendPopupViewModel.TAG, "API 응답(취소) : $apiName - " +
                "${ShoppingLiveViewerRecommendPopupViewModel.TAG} > requestRecommendPopup() : \n" +
                "(1) 요청데이터 : $requestData \n" +
                "(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}")
    }
}
