/*
 * Suspends while collecting a nullable Boolean flow and passes each non-null value to the
 * fragment's bridge view through applyVisibleIfSet.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.tools.extension.applyVisibleIfSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun CoroutineScope.collectBridgeVisibility(
    flow: Flow<Boolean?>,
    fragment: ShoppingLiveViewerChannelFragment
) {
    // Null emissions are dropped, so they never reach the bridge view; collectLatest cancels any
    // unfinished block when a newer value arrives.
    flow.filterNotNull().collectLatest { visibility ->
        fragment.viewBinding.tvBridge.applyVisibleIfSet(visibility)
    }
}
