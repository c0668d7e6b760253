/*
 * Logs a cancelled v2/video/hls-url response for the preview player at debug level. Because the
 * class is a (RetrofitError) -> Unit, an instance can be passed directly as the cancel callback.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * v2/video/hls-url API를 호출후 응답처리 취소 람다
 */
internal class InitPlayerForPreviewCancelLogger(
    private val requestData: String,
    private val viewModel: ShoppingLiveViewerShortClipViewModel
) : (RetrofitError) -> Unit {
    override fun invoke(it: RetrofitError) {
        val logTag = ShoppingLiveViewerShortClipViewModel.TAG
        // The message combines the request data, the error's code and message, and the view
        // model's getModelText() output. Unlike the failure logger, no throwable is attached.
        ShoppingLiveViewerLogger.d(
            logTag,
            "API 응답(취소) :  " +
                "v2/video/hls-url - ${logTag} > initPlayerForPreview() : \n" +
                "(1) 요청데이터 : ${requestData} \n(2) 응답에러 : errorCode=${it.errorCode}, message=${it.message} \n${viewModel.getModelText()}"
        )
    }
}
