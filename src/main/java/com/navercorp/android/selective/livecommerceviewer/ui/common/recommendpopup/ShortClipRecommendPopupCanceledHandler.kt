/*
 * Logs a canceled short-clip recommend-popup request at debug level. The endpoint path is fixed in
 * the message, so only the request data and the error fields vary.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class ShortClipRecommendPopupCanceledHandler(
    private val requestData: String
) : Function1<RetrofitError, Unit> {
    /**
     * No view model is held, so a cancellation leaves the popup state untouched.
     */
    override fun invoke(it: RetrofitError) {
        ShoppingLiveViewerLogger.d(ShoppingLiveViewerRecommendPopupViewModel.TAG, "API 응답(취소) : " +
                "v1/shortclip/{shortclipId}/recommend-popup - ${ShoppingLiveViewerRecommendPopupViewModel.TAG} > requestShortClipRecommendPopup() : " +
                "\n(1) 요청데이터 : $requestData \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message}")
    }
}
