/*
 * Collects a Boolean flow and passes each value to a CollectLatestNonNull6Action bound to the same
 * controller, which sets the player manager's enabled state.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

@Suppress("UNCHECKED_CAST")
internal class CollectLatestNonNull6(
    private val flow: Flow<Boolean>,
    private val controller: ShoppingLiveViewerPrismVideoViewController,
) {
    suspend operator fun invoke(value6: CoroutineScope) {
        // The call suspends until the flow completes, and a newer value cancels an action that is
        // still running, so only the latest value is applied.
        flow.filterNotNull().collectLatest(CollectLatestNonNull6Action(controller)::invoke)
    }
}
