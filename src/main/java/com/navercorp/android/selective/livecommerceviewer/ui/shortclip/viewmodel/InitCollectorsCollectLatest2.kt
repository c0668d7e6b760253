/*
 * Forwards each Boolean emitted by the flow to the view model's flag handler.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.shortclip.viewmodel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

internal class InitCollectorsCollectLatest2(
    // region [init collectors]
    private val flow: Flow<Boolean>,
    private val viewModel: ShoppingLiveViewerShortClipViewModel,
) {
    suspend fun run() {
        // collectLatest cancels a still-running handler call once a newer value arrives.
        flow.collectLatest(action = InitCollectorsCollectLatest2Action(viewModel)::invoke)
    }
}
