/*
 * Logs a failed preview HLS-URL request at error level. The entry holds the request data fixed at
 * construction, the error's code and message, and the model's defaultLogData read when invoked.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class PreviewErrorLogger(
    private val requestedData: String,
    private val model: ShoppingLiveViewerReplayViewModel,
) {
    operator fun invoke(error: RetrofitError) {
        // error.throwable is passed as the exception argument, so its stack trace goes with the
        // message.
        ShoppingLiveViewerLogger.e(
            ShoppingLiveViewerReplayViewModel.TAG,
            "API 응답(실패) :  v2/video/hls-url - ${ShoppingLiveViewerReplayViewModel.TAG} > initPlayerForPreview() : " +
                    "\n(1) 요청데이터 : $requestedData "+
                    "\n(2) 응답에러 : errorCode=${error.errorCode}, message=${error.message} "+
                    "\n${model.defaultLogData}",
            error.throwable
        )
    }
}
