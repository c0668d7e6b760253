/*
 * Turns a flow of init-configuration results into a flow of booleans by replacing each result with
 * the left content-layer setting from the SDK UI config manager.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map

class InitDrawerHelperLeftEnabledFlow(
    private val source: Flow<ShoppingLiveInitConfigurationResult>
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // The result itself is ignored, so each emission only triggers a fresh read of the setting
        // at that moment.
        source.map { ShoppingLiveViewerSdkUiConfigsManager.isContentLayerLeftEnable() }
            .collect(collector)
    }
}
