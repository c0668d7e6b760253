package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.google.gson.Gson
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveViewerWebDataResult
import com.navercorp.android.selective.livecommerceviewer.tools.logger.ShoppingLiveViewerLogger

/**
 * Handles data received from the web.
 *
 * This function processes agreement data, web messages, navigation data,
 * and benefit banner data received from the web view.
 *
 * @param webJsonString The JSON string received from the web view.
 * @param agreementAfterApprove A lambda passed to the agreement helper.
 */
internal suspend fun ShoppingLiveViewerLiveViewModel.onReceiveDataFromWeb(
    webJsonString: String,
    agreementAfterApprove: () -> Unit,
) {
    ShoppingLiveViewerLogger.reportDebug(
        ShoppingLiveViewerLiveViewModel.TAG,
        "ShoppingLiveViewerLiveViewModel > onReceiveDataFromWeb > webJsonString : $webJsonString > ${this.viewerRequestInfo.neloLogString}",
    )

    // Malformed JSON throws JsonSyntaxException; empty input gives null, which throws at the
    // property access below.
    val webData = Gson().fromJson(webJsonString, ShoppingLiveViewerWebDataResult::class.java)
    // Flags are checked in this order and only the first true one is handled; data with none set
    // is ignored.
    if (webData.isAgreement()) {
        agreementHelper.handleWebDataResult(webData, agreementAfterApprove)
    } else if (webData.isWebMessage()) {
        showWebMessage(webData)
    } else if (webData.isNavigation()) {
        onBridgeGoToButtonInWebClicked(webData)
    } else if (webData.isBenefitBanner()) {
        fullDataStore.handleWebData(webData)
    }
}
