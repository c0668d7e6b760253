/*
 * Handles a JSON string from the web layer. It logs the raw string with the model's text, parses
 * it into ShoppingLiveViewerWebDataResult with Gson, and forwards it to the view model's
 * web-message handling only when the result reports being a web message.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal suspend fun onReceiveDataFromWeb(
    webJsonString: String,
    model: ShoppingLiveViewerShortClipViewModel,
) {
    ShoppingLiveViewerLogger.reportDebug(
        tag = ShoppingLiveViewerShortClipViewModel.getLogTag(),
        message = ShoppingLiveViewerShortClipViewModel.getLogTag() + " > onReceiveDataFromWeb > webJsonString : $webJsonString > ${ShoppingLiveViewerShortClipViewModel.getModelText(model)}"
    )

    // Malformed JSON makes Gson throw here, so nothing is forwarded and the exception leaves this
    // suspend function.
    val webDataResult = Gson().fromJson(webJsonString, ShoppingLiveViewerWebDataResult::class.java)
    if (webDataResult.isWebMessage()) {
        ShoppingLiveViewerShortClipViewModel.handleWebMessage(
            model,
            webDataResult,
        )
    }
}
