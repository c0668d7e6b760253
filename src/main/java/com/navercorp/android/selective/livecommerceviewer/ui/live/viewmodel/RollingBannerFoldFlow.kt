/*
 * Uses the given flows only as triggers: whenever any of them emits, it checks the view model and
 * emits either Unit or null.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.live.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform

internal class RollingBannerFoldFlow(
    private val flows: Array<Flow<Any?>>,
    private val viewModel: ShoppingLiveViewerLiveRollingBannerViewModel,
) : Flow<Unit?> {
    override suspend fun collect(collector: FlowCollector<Unit?>) {
        // combineTransform runs this block only after every flow has emitted at least once, and
        // the combined values are ignored.
        combineTransform(*flows) {
            // The banner must be visible and not yet folded. In that case, setFoldedVisible(true)
            // runs before Unit is emitted, and any other state emits null.
            if (viewModel.isBannerVisible.value && !viewModel.foldState.value) {
                viewModel.setFoldedVisible(true)
                emit(Unit)
            } else {
                emit(null)
            }
        }.collect(collector)
    }
}
