/*
 * Logs a cancelled v1/promotions request under the promotion view model's TAG. The log names the
 * liveId the request was made for, along with the error's code and message.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * liveId is captured at construction only so the log can identify which request was cancelled.
 */
internal class PromotionRequestCancelHandler(
    private val liveId: Long
) : (RetrofitError) -> Unit {

    override fun invoke(error: RetrofitError) {
        // Logs at debug level and leaves the throwable out, whereas the failure handler logs at
        // error level and passes it on.
        ShoppingLiveViewerLogger.d(
            ShoppingLiveViewerLivePromotionViewModel.TAG,
            "API 응답(취소) : " + "v1/promotions" +
                " - ${ShoppingLiveViewerLivePromotionViewModel.TAG}" +
                " > requestPromotion() : " +
                "\n(1) 요청데이터 : liveId=$liveId" +
                "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
        )
    }
}
