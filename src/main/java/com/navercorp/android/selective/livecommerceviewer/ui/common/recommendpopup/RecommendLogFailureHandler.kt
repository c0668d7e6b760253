/*
 * Handles a failed recommend log request. It logs the request data and the error code, message and
 * throwable at error level, and then runs the caller's onFailed callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.recommendpopup

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RecommendLogFailureHandler(
    private val liveId: Long,
    private val model: ShoppingLiveViewerRecommendPopupViewModel,
    private val onFailed: () -> Unit
) : (RetrofitError) -> Unit {
    override fun invoke(p1: RetrofitError) {
        ShoppingLiveViewerLogger.error(
            ShoppingLiveViewerRecommendPopupViewModel.TAG,
            "API 응답(실패) : log/recommend - ${ShoppingLiveViewerRecommendPopupViewModel.TAG} > requestRecommendLog() : \n" +
                "(1) 요청데이터 : liveId=$liveId, externalServiceId=${model.viewerRequestInfo.externalServiceId} " +
                "\n(2) 응답에러 : errorCode=${p1.errorCode}, message=${p1.message}",
            p1.throwable,
        )

        // onFailed runs only after the log call, so the error is recorded before any follow-up
        // work the caller attached.
        onFailed()
    }
}
