/*
 * Collects a nullable Boolean flow, drops its nulls and applies each remaining value to the view
 * model.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class LatestContentLayerEnabledCollection(
    private val source: Flow<Boolean?>,
    private val viewModel: ShoppingLiveViewerLiveViewModel
) {
    suspend fun run() {
        // Under collectLatest, a newer value cancels handling of the previous value if that
        // handling has not finished.
        source.filterNotNull().collectLatest(
            ContentLayerEnabledCollector(viewModel)::emit
        )
    }
}
