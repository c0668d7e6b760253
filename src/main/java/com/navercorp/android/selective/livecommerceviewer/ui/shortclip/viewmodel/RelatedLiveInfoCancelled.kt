/*
 * Logs a cancelled related-live-broadcast request at debug level. It builds one message from the
 * requested live id, the view model's external service id, the error's code and message, and the
 * view model's model text.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.retrofit.RetrofitError
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class RelatedLiveInfoCancelled(
    private val liveId: Long,
    private val viewModel: ShoppingLiveViewerShortClipViewModel,
) : (RetrofitError) -> Unit {
    override fun invoke(error: RetrofitError) {
        val tag = ShoppingLiveViewerShortClipViewModel.TAG
        val logTag = ShoppingLiveViewerShortClipViewModel.TAG
        val externalServiceId = viewModel.requestInfo.externalServiceId
        val errorCode = error.errorCode
        val errorMessage = error.message
        val modelText = viewModel.getModelText()
        val message = "API 응답(취소) : v1/broadcast/{broadcastId}?needTimeMachine=true - " +
                "$logTag > requestRelateLiveBroadcastInfoIfNeeds() : " +
                "\n(1) 요청데이터 : liveId=$liveId, externalServiceId=$externalServiceId " +
                "\n(2) 응답에러 : errorCode=$errorCode, message=$errorMessage " +
                "\n$modelText"
        // Cancellation only logs. No throwable is attached and no view model state is touched.
        ShoppingLiveViewerLogger.d(tag, message)
    }
}
