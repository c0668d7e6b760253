/*
 * Logs a cancelled like request at debug level and does nothing more, and no retry action is
 * created. The request is held only as a preformatted string, so the log shows whatever text the
 * caller built rather than a request object.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel.ShoppingLiveViewerShortClipViewModel.Companion.TAG

internal class ShoppingLiveViewerShortClipLikeCancelHandler(
    private val requestData: String,
    private val model: ShoppingLiveViewerShortClipViewModel
) : (RetrofitError) -> Unit {

    override fun invoke(error: RetrofitError) {
        ShoppingLiveViewerLogger.d(TAG, "API 응답(취소) : v1/shortclip/{shortclipId}/like  - $TAG > requestLike() > " +
                "(1) 요청데이터 : $requestData \n" +
                "(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} \n${model.getModelText()}")
    }
}
