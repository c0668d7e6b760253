/*
 * Forwards each non-null element of an untyped flow to emitImageInfoOf, with this view model as
 * receiver, and suspends until the flow completes.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import com.navercorp.android.selective.livecommerceviewer.ui.common.ShoppingLiveViewerImageInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun ShoppingLiveViewerPlayerViewModel.collectImageInfo(flow: Flow<*>) {
    // A non-null element of any other type makes the cast throw ClassCastException. collectLatest
    // cancels an unfinished previous call when a new element arrives.
    flow.filterNotNull().collectLatest { shoppingLiveViewerImageInfo ->
        emitImageInfoOf(
            receiver = this,
            shoppingLiveViewerImageInfo = shoppingLiveViewerImageInfo as ShoppingLiveViewerImageInfo
        )
    }
}
