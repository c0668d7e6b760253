/*
 * Handles a failed like request by logging it at error level with the throwable, then handing the
 * error to the view model's handleRequestError.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel.Companion.TAG

internal class ShoppingLiveViewerShortClipLikeErrorHandler(
    private val requestData: String,
    private val model: ShoppingLiveViewerShortClipViewModel
) : (RetrofitError) -> Unit {

    override fun invoke(error: RetrofitError) {
        ShoppingLiveViewerLogger.e(TAG, "API 응답(실패) : v1/shortclip/{shortclipId}/like  - $TAG > requestLike() > " +
                "(1) 요청데이터 : $requestData \n" +
                "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n${model.getModelText()}",
            error.throwable)

        // When invoked, the retry action calls retryLikeRequest on the same model, so it needs no
        // copy of the request string.
        model.handleRequestError(error, ShoppingLiveViewerShortClipLikeRetryAction(model))
    }
}
