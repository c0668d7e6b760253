/*
 * Relays each non-null element of an untyped flow to postSeekMillisOf as the seekMillis value.
 */
package com.navercorp.android.selective.livecommerceviewer.ui.common.player

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull

internal suspend fun ShoppingLiveViewerPlayerViewModel.collectSeekMillis(flow: Flow<*>) {
    // Elements that are not Long, such as an Int, fail the cast, because no numeric conversion is
    // done.
    flow.filterNotNull().collectLatest { seekMillis ->
        postSeekMillisOf(
            receiver = this,
            seekMillis = seekMillis as Long
        )
    }
}
