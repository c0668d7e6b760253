/*
 * Logs a cancelled recommend log request at debug level. The entry holds the live id, the external
 * service id from the view model's request info, and the error code and message of the received
 * RetrofitError.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RecommendLogCancelHandler(
    private val liveId: Long,
    private val model: ShoppingLiveViewerRecommendPopupViewModel
) : (RetrofitError) -> Unit {
    override fun invoke(p1: RetrofitError) {
        // Unlike the failure handler, it logs no throwable and runs no further callback, so a
        // cancel ends here.
        ShoppingLiveViewerLogger.debug(
            ShoppingLiveViewerRecommendPopupViewModel.TAG,
            "API 응답(취소) : log/recommend - ${ShoppingLiveViewerRecommendPopupViewModel.TAG} > requestRecommendLog() : \n" +
                "(1) 요청데이터 : liveId=$liveId, externalServiceId=${model.viewerRequestInfo.externalServiceId} " +
                "\n(2) 응답에러 : errorCode=${p1.errorCode}, message=${p1.message}",
        )
    }
}
