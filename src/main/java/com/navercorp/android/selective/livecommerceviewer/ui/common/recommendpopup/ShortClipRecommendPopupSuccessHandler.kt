/*
 * Handles a successful short-clip recommend-popup response. It logs the request data and the
 * result serialized to JSON. It then passes the result and isRefresh to the view model to apply.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupShortClipListResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class ShortClipRecommendPopupSuccessHandler(
    private val requestData: String,
    private val model: ShoppingLiveViewerRecommendPopupViewModel,
    private val isRefresh: Boolean
) : Function1<ShoppingLiveViewerRecommendPopupShortClipListResult, Unit> {
    override fun invoke(it: ShoppingLiveViewerRecommendPopupShortClipListResult) {
        // toJsonString serializes the whole result into the message, so the log line grows with
        // the size of the response.
        ShoppingLiveViewerLogger.logMessage(ShoppingLiveViewerRecommendPopupViewModel.TAG, "API 응답(성공) : " +
                "v1/shortclip/{shortclipId}/recommend-popup - ${ShoppingLiveViewerRecommendPopupViewModel.TAG} > requestShortClipRecommendPopup() : " +
                "\n(1) 요청데이터 : $requestData \n(2) 응답데이터 : response=${it.toJsonString()}")
        // Logging comes first, so the response is recorded before the view model applies it.
        model.applyShortClipRecommendPopupResult(it, isRefresh) // Success
    }
}
