/*
 * Decides whether the solution watermark shows. The SDK UI config must allow it first. Then the
 * status must be non-null and report the watermark as visible, and the player and the layer must
 * both be visible.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import com.navercorp.android.selective.livecommerceviewer.data.shortclip.model.ShoppingLiveViewerShortClipStatus

internal class WatermarkVisibilityChecker {

    suspend fun computeWatermarkVisible(
        initConfigurationResult: ShoppingLiveInitConfigurationResult?,
        status: ShoppingLiveViewerShortClipStatus?,
        isPlayerVisible: Boolean,
        isLayerVisible: Boolean,
    ): Boolean = if (ShoppingLiveViewerSdkUiConfigsManager.isSolutionWatermarkShow()) {
        // The && chain stops at a null status before isWatermarkVisible is called. For example, a
        // visible-watermark status with a hidden layer still gives false.
        status != null &&
        status.isWatermarkVisible() &&
        isPlayerVisible &&
        isLayerVisible
    } else {
        false
    }
}
