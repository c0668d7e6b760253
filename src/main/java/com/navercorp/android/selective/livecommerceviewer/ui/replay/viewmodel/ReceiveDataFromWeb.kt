/*
 * Parses a JSON string from the web layer into a web data result and routes it, by kind, to
 * agreement, web message, navigation or benefit banner handling.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

internal suspend fun ShoppingLiveViewerReplayViewModel.onReceiveDataFromWeb(webJsonString: String, callback: () -> Unit) {
    ShoppingLiveViewerLogger.reportDebug(ShoppingLiveViewerReplayViewModel.TAG, "ShoppingLiveViewerReplayViewModel > onReceiveDataFromWeb > webJsonString : $webJsonString > ${getCurrentValue()}")
    val result = Gson().fromJson(webJsonString, ShoppingLiveViewerWebDataResult::class.java)
    // The checks run in order, and only the first matching branch runs; a result that matches none
    // is dropped, and only the agreement branch gets the callback.
    when {
        result.isAgreement() -> agreementHelper.handleWebDataResult(result, callback)
        result.isWebMessage() -> handleWebDataResult(result)
        result.isNavigation() -> forwardWebDataResult(result)
        result.isBenefitBanner() -> fullDataStore.handleReplayWebData(result)
    }
}
