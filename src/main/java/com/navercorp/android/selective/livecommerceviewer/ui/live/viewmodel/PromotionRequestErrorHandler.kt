/*
 * Logs a failed v1/promotions request at error level under the promotion view model's TAG. The log
 * records the requested liveId and the error's code and message, and does nothing else with the
 * error.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class PromotionRequestErrorHandler(
    private val liveId: Long
) : (RetrofitError) -> Unit {

    override fun invoke(error: RetrofitError) {
        // The error's throwable goes to the logger as a separate argument, so the cause is logged
        // together with the formatted text.
        ShoppingLiveViewerLogger.e(
            ShoppingLiveViewerLivePromotionViewModel.TAG,
            "API 응답(실패) : " + "v1/promotions" +
                " - ${ShoppingLiveViewerLivePromotionViewModel.TAG}" +
                " > requestPromotion() : " +
                "\n(1) 요청데이터 : liveId=$liveId" +
                "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message}",
            error.throwable,
        )
    }
}
