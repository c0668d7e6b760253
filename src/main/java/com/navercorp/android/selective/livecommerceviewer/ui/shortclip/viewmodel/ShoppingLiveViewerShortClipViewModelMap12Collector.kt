/*
 * Uses each init configuration result only as a trigger. It then emits the content layer right
 * flag read from ShoppingLiveViewerSdkUiConfigsManager.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult

import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerShortClipViewModelMap12Collector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<ShoppingLiveInitConfigurationResult> {
    override suspend fun emit(value: ShoppingLiveInitConfigurationResult) {
        // The value is never read. The manager is queried again on every arrival, so the flag
        // reflects its state at emission time.
        collector.emit(
            ShoppingLiveViewerSdkUiConfigsManager.isContentLayerRightEnable()
        )
    }
}
