/*
 * Turns each init-configuration emission, null included, into the current right content-layer flag
 * from ShoppingLiveViewerSdkUiConfigsManager and sends that flag downstream, so the source serves
 * only as a trigger.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import kotlinx.coroutines.flow.FlowCollector

internal class RightEnabledCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<ShoppingLiveInitConfigurationResult?> {
    // The result itself is ignored; every emission re-reads the current UI config flag.
    override suspend fun emit(value: ShoppingLiveInitConfigurationResult?) {
        // The flag is read when each source value arrives, so a config change reaches downstream
        // only with the next source emission.
        downstream.emit(ShoppingLiveViewerSdkUiConfigsManager.isContentLayerRightEnable())
    }
}
