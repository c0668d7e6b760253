/*
 * Suspends while collecting a flow of nullable Int pairs and hands each non-null pair to the
 * fragment's setPadding.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun CoroutineScope.collectPadding(
    flow: Flow<Pair<Int, Int>?>,
    fragment: ShoppingLiveViewerChannelFragment
) {
    // The function returns only when the flow completes or its coroutine is cancelled.
    flow.filterNotNull().collectLatest { padding ->
        fragment.setPadding(padding)
    }
}
