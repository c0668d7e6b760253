/*
 * Handles a successful recommend log request, whose result is Unit. It logs the live id, the
 * external service id and the request serialized to JSON at info level, and then runs the onDone
 * callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.common.model.recommendpopup.ShoppingLiveViewerRecommendPopupRecommendLogRequest
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonString
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RecommendLogSuccessHandler(
    private val liveId: Long,
    private val model: ShoppingLiveViewerRecommendPopupViewModel,
    private val recommendLogRequest: ShoppingLiveViewerRecommendPopupRecommendLogRequest,
    private val onDone: () -> Unit
) : (Unit) -> Unit {
    override fun invoke(p1: Unit) {
        ShoppingLiveViewerLogger.info(
            ShoppingLiveViewerRecommendPopupViewModel.TAG,
            "API 응답(성공) : log/recommend - ${ShoppingLiveViewerRecommendPopupViewModel.TAG} > requestRecommendLog() : \n" +
                "(1) 요청데이터 : liveId=$liveId, externalServiceId=${model.viewerRequestInfo.externalServiceId}, " +
                "recommendLogRequest:${recommendLogRequest.toJsonString()}",
        )

        // The Unit result carries no data, so only the stored request is logged, and onDone runs
        // after that log line.
        onDone()
    }
}
