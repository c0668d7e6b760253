/*
 * Logs a failed related-live-broadcast request as an error and attaches the error's throwable. The
 * message has the same layout as the cancellation handler's, but with a failure label.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RelatedLiveInfoError(
    private val liveId: Long,
    private val viewModel: ShoppingLiveViewerShortClipViewModel,
) : (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        val tag = ShoppingLiveViewerShortClipViewModel.TAG
        val logTag = ShoppingLiveViewerShortClipViewModel.TAG
        // This is read when the callback runs, not when the handler is built, so the log shows
        // whatever request info the view model holds at that moment.
        val externalServiceId = viewModel.requestInfo.externalServiceId
        val errorCode = error.errorCode
        val errorMessage = error.message
        val modelText = viewModel.getModelText()
        val message = "API 응답(실패) : v1/broadcast/{broadcastId}?needTimeMachine=true - " +
                "$logTag > requestRelateLiveBroadcastInfoIfNeeds() : " +
                "\n(1) 요청데이터 : liveId=$liveId, externalServiceId=$externalServiceId " +
                "\n(2) 응답에러 : errorCode=$errorCode, message=$errorMessage " +
                "\n$modelText"
        // Nothing happens beyond logging, and the view model is left unchanged.
        ShoppingLiveViewerLogger.e(tag, message, error.throwable)
    }
}
