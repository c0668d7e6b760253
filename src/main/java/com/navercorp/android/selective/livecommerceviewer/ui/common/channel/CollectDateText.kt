/*
 * Suspends while collecting a nullable String flow and forwards each non-null date string to the
 * fragment's setDateText.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun CoroutineScope.collectDateText(
    flow: Flow<String?>,
    fragment: ShoppingLiveViewerChannelFragment
) {
    // Nulls are skipped, so a null emission leaves the date text as it was.
    flow.filterNotNull().collectLatest { dateText ->
        fragment.setDateText(dateText)
    }
}
