/*
 * Decides whether the solution watermark is shown by requiring every gating condition to hold.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult

fun resolveWatermarkVisible(
    initConfigurationResult: ShoppingLiveInitConfigurationResult?,
    liveStatus: ShoppingLiveStatus?,
    isVisibleLive: Boolean,
    isRestrictedPlay: Boolean,
    isPlayerReady: Boolean,
): Boolean {
    // All five checks must pass, and a null liveStatus counts as hidden: a ready, unrestricted,
    // visible player with the SDK flag on still gives false when the status is null.
    val isWatermarkVisible = ShoppingLiveViewerSdkUiConfigsManager.isSolutionWatermarkShow()
        && liveStatus?.isWatermarkVisibleLive() == true
        && isVisibleLive
        && !isRestrictedPlay
        && isPlayerReady

    return isWatermarkVisible
}
