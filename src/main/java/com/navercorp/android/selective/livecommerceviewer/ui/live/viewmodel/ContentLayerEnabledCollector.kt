/*
 * Adapts the view model's applyContentLayerEnabled into a FlowCollector, so each Boolean a flow
 * emits is passed straight to it.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class ContentLayerEnabledCollector(
    private val viewModel: ShoppingLiveViewerLiveViewModel
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        viewModel.applyContentLayerEnabled(value)
    }
}
