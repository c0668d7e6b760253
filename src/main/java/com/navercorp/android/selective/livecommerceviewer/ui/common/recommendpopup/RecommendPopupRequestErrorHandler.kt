/*
 * Handles a failed recommend-popup request. It logs the API name, request data, error code,
 * message and throwable at error level. It then hands isRefresh to the view model's failure
 * handling.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RecommendPopupRequestErrorHandler(
    private val apiName: String,
    private val requestData: String,
    private val model: ShoppingLiveViewerRecommendPopupViewModel,
    private val isRefresh: Boolean
) : Function1<RetrofitError, Unit> {
    override fun invoke(it: RetrofitError) {
        ShoppingLiveViewerLogger.e(ShoppingLiveViewerRecommendPopupViewModel.TAG, "API 응답(실패) : " +
                "$apiName - ${ShoppingLiveViewerRecommendPopupViewModel.TAG} > requestRecommendPopup() : " +
                "\n(1) 요청데이터 : $requestData \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}", it.throwable)
        // Logging runs first, so the failure is recorded even if handleRecommendPopupFailure
        // throws. isRefresh is passed on exactly as given at construction.
        model.handleRecommendPopupFailure(isRefresh) // Failure
    }
}
