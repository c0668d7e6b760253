/*
 * Maps each upstream value to the result of
 * ShoppingLiveViewerSdkUiConfigsManager.isContentLayerLeftEnable(), read at the moment of each
 * emission, so the upstream value only triggers the read and does not change it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.replay.viewmodel

import com.navercorp.android.selective.livecommerceviewer.config.ShoppingLiveViewerSdkUiConfigsManager
import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult

import kotlinx.coroutines.flow.FlowCollector

class ShoppingLiveViewerReplayViewModelInitDrawerHelperMap1Collector<T>(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // A null value or one of any other type makes this cast throw, which fails the surrounding
        // collect call.
        val it = value as ShoppingLiveInitConfigurationResult
        collector.emit(ShoppingLiveViewerSdkUiConfigsManager.isContentLayerLeftEnable())
    }
}
