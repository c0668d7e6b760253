/*
 * Decides watermark visibility for replay. The SDK config must enable the solution watermark, a
 * status must be present and report isWatermarkVisibleReplay(), comments must be visible, PiP must
 * not be completed, and the solution watermark flag must be set.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.ShoppingLiveStatus
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult

internal class WatermarkVisibleFlow {
    suspend operator fun invoke(
        result: ShoppingLiveInitConfigurationResult?,
        liveStatus: ShoppingLiveStatus?,
        commentVisible: Boolean,
        pipCompleted: Boolean,
        solutionWatermarkVisible: Boolean,
    ): Boolean {
        return if (ShoppingLiveViewerSdkUiConfigsManager.isSolutionWatermarkShow()) {
            // A null liveStatus falls through to the elvis and yields false; for example, config
            // on and commentVisible true but pipCompleted true also yields false.
            liveStatus?.let { status ->
                status.isWatermarkVisibleReplay() && commentVisible && !pipCompleted && solutionWatermarkVisible
            } ?: false
        } else false
    }
}
