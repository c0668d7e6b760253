/*
 * Turns a stream of nullable Unit signals into onChannelEvent calls on the pager fragment.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import com.navercorp.android.selective.livecommerceviewer.ui.common.pager.ShoppingLiveViewerPagerFragment
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

// Forwards each non-null event to the pager fragment
internal suspend fun collectLatestNonNull13(source: Flow<Unit?>, fragment: ShoppingLiveViewerPagerFragment) {
    // The emitted value carries no data, so only the arrival of a non-null emission matters here.
    source.filterNotNull().collectLatest {
        fragment.onChannelEvent()
    }
}
