/*
 * Handles a successful related-live-broadcast response. It logs the request and the serialized
 * response through reportDebug, then publishes the result's externalServiceIds to the view model's
 * id list flow. The emit runs in a coroutine on viewModelScope, so invoke returns before the ids
 * are delivered.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import androidx.lifecycle.viewModelScope
import com.navercorp.android.selective.livecommerceviewer.data.common.model.liveinforesult.ShoppingLiveViewerLiveInfoResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJsonObject
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger
import kotlinx.coroutines.launch

internal class RelatedLiveInfoLoaded(
    private val liveId: Long,
    private val viewModel: ShoppingLiveViewerShortClipViewModel,
) : (ShoppingLiveViewerLiveInfoResult) -> Unit {
    override fun invoke(result: ShoppingLiveViewerLiveInfoResult) {
        val tag = ShoppingLiveViewerShortClipViewModel.TAG
        val logTag = ShoppingLiveViewerShortClipViewModel.TAG
        val externalServiceId = viewModel.requestInfo.externalServiceId
        val response = result.toJsonObject("playback")
        // This is logged as a separate flag, so a missing playback shows up next to the serialized
        // response.
        val playbackIsNull = result.playback == null
        val modelText = viewModel.getModelText()
        val message = "API 응답(성공) : v1/broadcast/{broadcastId}?needTimeMachine=true - " +
                "$logTag > requestRelateLiveBroadcastInfoIfNeeds() : " +
                "\n(1) 요청데이터 : liveId=$liveId, externalServiceId=$externalServiceId, " +
                "\n(2) 응답데이터 : response=$response, (playback==null):$playbackIsNull " +
                "\n$modelText"
        ShoppingLiveViewerLogger.reportDebug(tag, message)
        // emit is a suspend call and needs a coroutine. If the flow's collectors are slow, the
        // launched coroutine suspends instead of invoke blocking.
        viewModel.viewModelScope.launch {
            viewModel.getIdListFlow().emit(result.externalServiceIds)
        }
    }
}
