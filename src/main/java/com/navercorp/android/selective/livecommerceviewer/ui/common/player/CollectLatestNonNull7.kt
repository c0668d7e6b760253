/*
 * Bridges flows into player updates. A view-model extension launches a collector that posts each
 * non-null seek-enabled flag, and a class passes each value of its flow to an action built around
 * the video view controller.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

internal fun ShoppingLiveViewerPlayerViewModel.collectSeekEnabled(
    scope: CoroutineScope,
    seekEnableFlow: Flow<Boolean?>,
) = scope.launch {
    // Null emissions are skipped and never reach postSeekEnabled.
    seekEnableFlow.filterNotNull().collectLatest {
        postSeekEnabled(it)
    }
}

@Suppress("UNCHECKED_CAST")
internal class CollectLatestNonNull7(
    private val flow: Flow<Boolean>,
    private val controller: ShoppingLiveViewerPrismVideoViewController,
) {
    suspend operator fun invoke(value7: CoroutineScope) {
        flow.filterNotNull().collectLatest(CollectLatestNonNull7Action(controller)::invoke)
    }
}
