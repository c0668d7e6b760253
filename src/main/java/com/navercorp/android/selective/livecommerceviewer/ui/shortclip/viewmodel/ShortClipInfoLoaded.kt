/*
 * Handles a successful short clip info response. It logs the requested id and the response
 * serialized to JSON, then passes the response and the showError flag to the view model's
 * handleShortClipResult.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipResult
import com.navercorp.android.selective.livecommerceviewer.tools.extension.toJson
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class ShortClipInfoLoaded(
    private val shortClipId: String,
    private val viewModel: ShoppingLiveViewerShortClipViewModel,
    private val showError: Boolean,
) : (ShoppingLiveViewerShortClipResult) -> Unit {
    override fun invoke(response: ShoppingLiveViewerShortClipResult) {
        val tag = ShoppingLiveViewerShortClipViewModel.TAG
        val logTag = ShoppingLiveViewerShortClipViewModel.TAG
        val responseJson = response.toJson()
        val modelText = viewModel.getModelText()
        val message = "API 응답(성공) : v1/shortclip/{shortclipId} - " +
                "$logTag > requestShortClipInfo() : " +
                "\n(1) 요청데이터 : $shortClipId " +
                "\n(2) 응답데이터 : response=$responseJson " +
                "\n$modelText"
        // Logging happens before handling, so the response is recorded even if
        // handleShortClipResult throws.
        ShoppingLiveViewerLogger.reportDebug(tag, message)
        // showError is not used here. It is forwarded unchanged, and handleShortClipResult decides
        // how it applies.
        viewModel.handleShortClipResult(response, showError)
    }
}
