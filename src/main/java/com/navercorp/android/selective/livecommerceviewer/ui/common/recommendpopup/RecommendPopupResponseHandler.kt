/*
 * Handles a successful recommend popup response. It logs the API name, the caller-supplied request
 * data string and the response as JSON, and then hands the result and the refresh flag to the view
 * model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupListResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RecommendPopupResponseHandler(
    private val apiName: String,
    private val requestData: String,
    private val model: ShoppingLiveViewerRecommendPopupViewModel,
    private val isRefresh: Boolean
) : (ShoppingLiveViewerRecommendPopupListResult) -> Unit {
    override fun invoke(p1: ShoppingLiveViewerRecommendPopupListResult) {
        ShoppingLiveViewerLogger.info(
            ShoppingLiveViewerRecommendPopupViewModel.TAG,
            "API 응답(성공) : $apiName - ${ShoppingLiveViewerRecommendPopupViewModel.TAG} > requestRecommendPopup() : \n" +
                "(1) 요청데이터 : $requestData \n" +
                "(2) 응답데이터 : response=${p1.toJsonString()}",
        )
        // This runs after logging, and isRefresh passes through unchanged because this handler
        // does not act on it itself.
        model.applyRecommendPopupResult(p1, isRefresh)
    }
}
