/*
 * Calls emitPausePlayerOf for each non-null element of a flow and ignores the element's value.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun ShoppingLiveViewerPlayerViewModel.collectPausePlayerSignal(flow: Flow<*>) {
    // collectLatest cancels an unfinished previous call when a new element arrives.
    flow.filterNotNull().collectLatest {
        emitPausePlayerOf(this)
    }
}
