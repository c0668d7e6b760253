/*
 * Logs a failed v2/video/hls-url response for the preview player at error level. As a
 * (RetrofitError) -> Unit, an instance serves directly as the failure callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * v2/video/hls-url API를 호출후 응답처리 에러 람다
 */
internal class InitPlayerForPreviewErrorLogger(
    private val requestData: String,
    private val viewModel: ShoppingLiveViewerShortClipViewModel
) : (RetrofitError) -> Unit {
    override fun invoke(it: RetrofitError) {
        val logTag = ShoppingLiveViewerShortClipViewModel.TAG
        // The text matches the cancel logger's, but it goes to the error level and carries
        // it.throwable, so the cause is logged with the message.
        ShoppingLiveViewerLogger.e(
            logTag,
            "API 응답(실패) :  " +
                "v2/video/hls-url - ${logTag} > initPlayerForPreview() : \n" +
                "(1) 요청데이터 : ${requestData} \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message} \n${viewModel.getModelText()}",
            it.throwable
        )
    }
}
