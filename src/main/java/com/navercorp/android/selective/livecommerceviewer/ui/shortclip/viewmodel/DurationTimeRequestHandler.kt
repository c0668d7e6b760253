/*
 * Wraps a duration-time request and its view model as a one-argument callback. When invoked with
 * the Unit result, it logs the request and the model's text as a debug message, then tells the
 * view model the request has finished.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipDtRequest
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal class DurationTimeRequestHandler(
    private val request: ShoppingLiveViewerShortClipDtRequest,
    private val model: ShoppingLiveViewerShortClipViewModel,
) : (Unit) -> Unit {

    private fun logDurationTimeSuccess(unit: Unit) {
        ShoppingLiveViewerLogger.reportDebug(
            tag = ShoppingLiveViewerShortClipViewModel.getLogTag(),
            message = "API 응답(성공) : v1/shortclip/events/duration-time 데이터확인 - ${ShoppingLiveViewerShortClipViewModel.getLogTag()} > requestDt :(1) 요청데이터 : request:$request \n${ShoppingLiveViewerShortClipViewModel.getModelText(model)}"
        )

        // Called after the log, so the logged model text reflects the state before
        // onDurationTimeRequestFinished runs.
        ShoppingLiveViewerShortClipViewModel.onDurationTimeRequestFinished(model)
    }

    /**
     * The Unit argument is passed along but not read.
     */
    override fun invoke(unit: Unit) {
        logDurationTimeSuccess(unit)
    }
}
