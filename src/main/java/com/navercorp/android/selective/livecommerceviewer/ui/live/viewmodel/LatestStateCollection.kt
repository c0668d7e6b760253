/*
 * Passes each non-null init-configuration result from the source to a StateCollector wrapping the
 * view model; run suspends for as long as the source keeps emitting.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import com.navercorp.android.selective.livecommerceviewer.data.common.model.config.ShoppingLiveInitConfigurationResult
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal class LatestStateCollection(
    private val source: Flow<ShoppingLiveInitConfigurationResult?>,
    private val viewModel: ShoppingLiveViewerLiveViewModel
) {
    suspend fun run() {
        // Nulls never reach StateCollector, and with collectLatest a newer result cancels handling
        // of the previous one if it is still running.
        source.filterNotNull().collectLatest(
            StateCollector(viewModel)::emit
        )
    }
}
