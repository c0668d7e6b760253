/*
 * Handles a failed short-clip recommend-popup request. It logs the fixed endpoint path, the
 * request data and the error details, with the throwable, at error level. It then reports the
 * failure to the view model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class ShortClipRecommendPopupErrorHandler(
    private val requestData: String,
    private val model: ShoppingLiveViewerRecommendPopupViewModel,
    private val isRefresh: Boolean
) : Function1<RetrofitError, Unit> {
    override fun invoke(it: RetrofitError) {
        ShoppingLiveViewerLogger.e(ShoppingLiveViewerRecommendPopupViewModel.TAG, "API 응답(실패) : " +
                "v1/shortclip/{shortclipId}/recommend-popup - ${ShoppingLiveViewerRecommendPopupViewModel.TAG} > requestShortClipRecommendPopup() : " +
                "\n(1) 요청데이터 : $requestData \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}", it.throwable)
        // This calls the same handleRecommendPopupFailure as RecommendPopupRequestErrorHandler,
        // with the isRefresh fixed at construction.
        model.handleRecommendPopupFailure(isRefresh) // Failure
    }
}
