/*
 * Pushes each non-null flag from the flow to the fragment's on-air badge; null emissions leave the
 * badge unchanged.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.channel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

suspend fun Flow<Boolean?>.collectOnAirBadge(fragment: ShoppingLiveViewerChannelFragment) {
    filterNotNull().collectLatest { isForward ->
        fragment.updateOnAirBadge(isForward)
    }
}
