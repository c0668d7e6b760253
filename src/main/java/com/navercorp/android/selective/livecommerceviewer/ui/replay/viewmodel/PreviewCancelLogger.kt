/*
 * Writes a debug log for a cancelled preview HLS-URL request. It combines the request data fixed
 * at construction, the error's code and message, and the view model's defaultLogData read at call
 * time; nothing in the model changes.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class PreviewCancelLogger(
    private val requestedData: String,
    private val model: ShoppingLiveViewerReplayViewModel,
) {
    operator fun invoke(error: RetrofitError) {
        // Uses debug level, unlike PreviewErrorLogger's failure path, which logs at error level
        // and attaches the throwable.
        ShoppingLiveViewerLogger.d(
            ShoppingLiveViewerReplayViewModel.TAG,
            "API 응답(취소) :  v2/video/hls-url - ${ShoppingLiveViewerReplayViewModel.TAG} > initPlayerForPreview() : " +
                    "\n(1) 요청데이터 : $requestedData " +
                    "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} "+
                    "\n${model.defaultLogData}"
        )
    }
}
